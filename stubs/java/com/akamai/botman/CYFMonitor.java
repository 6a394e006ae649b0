/*
 * Stand-in for com.akamai.botman.CYFMonitor of Akamai Bot Manager Premier (BMP), which the
 * registry does not serve. The SDK collects device and touch telemetry and encodes it for the
 * X-acf-sensor-data header; this stand-in collects nothing, so the sensor data is empty.
 */
package com.akamai.botman;

import android.app.Application;

public final class CYFMonitor {

    private CYFMonitor() {
    }

    /** The SDK starts watching sensors and touches here; this stand-in watches nothing. */
    public static void initialize(Application application) {
    }

    public static String getSensorData() {
        return "";
    }
}
