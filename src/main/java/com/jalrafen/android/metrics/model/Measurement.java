/*
 * Builds one record of a timed measurement for the metrics batch. It holds the measurement kind,
 * the metric's name and response time, a creation timestamp, and context on platform, app version,
 * connection and network. create turns the two display kinds defined in A into short keys and
 * fills the context fields; if their lookup fails, those fields stay null.
 */
package com.jalrafen.android.metrics.model;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.metrics.Metric;
import com.jalrafen.android.misc.A;
import com.jalrafen.android.misc.L;
import com.jalrafen.stateprovider.AppstateProvider;

public class Measurement {
    public String measurement;                          // Measurement Title
    public String property;                             // Event Name
    public Long timingValue;                            // Actual Measurement Value
    public Long timeStamp;                              // Stored Measurement TimeStamp
    public String platform;                             // Platform
    public String appVersion;                           // App Version
    public String connectionQuality;                    // Connection Quality
    /**
     * Network type string supplied by the caller, stored as given.
     */
    public String network;

    private Measurement(String measurementTitle, String propertyTitle, Long measurement, String network) {
        this.measurement = measurementTitle;
        this.property = propertyTitle;
        this.timingValue = measurement;
        // The timestamp marks when the record is built, not when the timed operation started or
        // ended.
        this.timeStamp = System.currentTimeMillis();
        this.platform = "android";
        this.network = network;
    }

    public static Measurement create(Metric metric, String measurement, String network) {
        // The match ignores case: "response time" becomes responseTime and "View Load Time"
        // becomes viewLoad, while any other text is kept as given; a null measurement throws here.
        if (measurement.equalsIgnoreCase(A.RESPONSE_TIME)) {
            measurement = "responseTime";
        } else if (measurement.equalsIgnoreCase(A.SCREEN_LOAD_TIME)) {
            measurement = "viewLoad";
        }
        Measurement mMeasurement = new Measurement(measurement, metric.name,
                metric.responseTime, network);
        try {
            mMeasurement.appVersion = getAppVersion();
            // Both lookups share one try block, so if anything before this line throws, connection
            // quality is also left unset.
            mMeasurement.connectionQuality = AppstateProvider.getInstance(MyntraApplication.getInstance()).mConnectionClassManager.getCurrentBandwidthQuality().name();
        } catch (Exception e) {
            L.logError(e.getMessage());
        }
        return mMeasurement;
    }

    private static String getAppVersion() {
        PackageInfo packageInfo = null;
        try {
            packageInfo = MyntraApplication.getInstance().getPackageManager()
                    .getPackageInfo(MyntraApplication.getInstance().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Returns null when the package lookup fails instead of throwing.
        return packageInfo != null ? packageInfo.versionName : null;
    }
}
