/*
 * Gson-mapped toggle and frequency, disabled by default with frequency 30.
 */
package com.jalrafen.android.base.config;

import com.google.gson.annotations.SerializedName;

public class RnRSuperCoinsConfig {

    @SerializedName("enable")
    public boolean enable = false;
    @SerializedName("frequency")
    public Integer frequency = 30;

}
