package com.jalrafen.android.twa;

import java.util.Arrays;
import java.util.List;

/**
 * Browsers that can show the site as a Trusted Web Activity.
 */
public class TwaHelper {

    /**
     * Chrome's release channels, stable first.
     */
    public static final List<String> SUPPORTED_CHROME_PACKAGES = Arrays.asList(
            "com.android.chrome",
            "com.chrome.beta",
            "com.chrome.dev",
            "com.google.android.apps.chrome");
}
