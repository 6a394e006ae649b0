/*
 * Decides whether the new visual search is on, from a config flag or else from an A/B test.
 */
package com.jalrafen.android.helpers;

import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.platform.abtest.MYNABTest;

public class SearchHelper {
    public static boolean isVisualSearchEnabled() {
        if (Configurator.getInstance().newVisualSearchEnabled) {
            // Flag on with no A/B test required gives true; flag on with an A/B test required
            // gives false.
            return !Configurator.getInstance().newVisualSearchABRequired;
        }
        MYNABTest.Tests mynabTest = MYNABTest.getOrLoadTests();
        return mynabTest.data.photoSearchRevamp != null && mynabTest.data.photoSearchRevamp.equals("enabled");
    }
}
