/*
 * Gson-mapped splash settings; when JSON omits a key, the field keeps its disabled default or
 * built-in text.
 */
package com.jalrafen.android.base.config;

import com.google.gson.annotations.SerializedName;

public class InsiderSplashScreenConfig {
    @SerializedName("enabled")
    public boolean enabled = false;
    @SerializedName("splashScreenText")
    public String splashScreenText = "Welcome to your exclusive Shopverse Insider experience";

}
