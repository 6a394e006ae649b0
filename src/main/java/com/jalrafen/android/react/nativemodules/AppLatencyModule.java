/*
 * Forwards performance measurements from JavaScript to the AppPerformanceManager singleton. These
 * cover app-launch metrics, per-event durations, page-load tracking that is started, stopped or
 * discarded by page name, page metrics, and named traces that are started and stopped. Durations,
 * counts and start times arrive as strings and are turned into longs with Long.valueOf before the
 * call, so non-numeric text throws NumberFormatException before anything reaches the manager. The
 * module holds no state of its own.
 */
package com.jalrafen.android.react.nativemodules;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.jalrafen.android.analytics.external.AppPerformanceManager;

@ReactModule(name = "AppLatencyModule")
public class AppLatencyModule extends ReactContextBaseJavaModule {

    public AppLatencyModule (ReactApplicationContext reactApplicationContext) {
        super(reactApplicationContext);
    }

    @Override
    @NonNull
    public String getName() {
        return "AppLatencyModule";
    }

    @ReactMethod
    public void addAppLaunchTraces(String metricName, String duration) {
        AppPerformanceManager.getInstance().recordLaunchMetric(metricName, Long.valueOf(duration));
    }

    @ReactMethod
    public void addEventTraces(String eventName, String workflowPagePrimaryKey,String duration) {
        AppPerformanceManager.getInstance().recordEventMetric(Long.valueOf(duration),eventName,workflowPagePrimaryKey);
    }

    @ReactMethod
    public void startPageLoadTracking(String pageName) {
        // Without markers there is no start time to pass, so 0L goes in as the start time and the
        // marker map is null.
        AppPerformanceManager.getInstance().startPageLoadTracking(0L,pageName, null);
    }

    @ReactMethod
    public void startPageLoadTrackingWithMarkers(String pageName, ReadableMap markers, String startTime) {
        // markers.toHashMap() turns the bridge map into a plain Java map; a null markers argument
        // would throw a NullPointerException here.
        AppPerformanceManager.getInstance().startPageLoadTracking(Long.valueOf(startTime), pageName, markers.toHashMap());
    }

    @ReactMethod
    public void stopPageLoadTracking(String page) {
        AppPerformanceManager.getInstance().stopPageLoadTracking(page);
    }

    @ReactMethod
    public void discardPageLoadTracking(String page) {
        AppPerformanceManager.getInstance().discardPageLoadTracking(page, null);
    }

    @ReactMethod
    public void discardPageLoadTrackingWithMarkers(String page, ReadableMap markers) {
        AppPerformanceManager.getInstance().discardPageLoadTracking(page, markers.toHashMap());
    }

    @ReactMethod
    public void incrementPageLoadMetric(String metricName, String count) {
        AppPerformanceManager.getInstance().incrementMappedPageMetric(metricName, Long.valueOf(count));
    }


    @ReactMethod
    public void addPageLoadMetric(String metric, String duration) {
        // Unlike the other numeric arguments, duration is passed on as the raw string, with no
        // Long.valueOf conversion.
        AppPerformanceManager.getInstance().addPageLoadMetric(metric, duration);
    }


    @ReactMethod
    public void startTrace(String metricName) {
        AppPerformanceManager.getInstance().startTrace(metricName);
    }

    @ReactMethod
    public void stopAppLaunchTracking() {
        AppPerformanceManager.getInstance().stopLaunchTrace();
    }


    @ReactMethod
    public void addAppLaunchTracesV2(String metricName, String duration) {
        AppPerformanceManager.getInstance().recordLaunchMetricV2(metricName, Long.valueOf(duration));
    }

    @ReactMethod
    public void incrementMetricForPage(String page, String metricName, String value) {
        // The manager takes the arguments in a different order from the JavaScript signature:
        // value first as a long, then page, then metricName.
        AppPerformanceManager.getInstance().incrementPageLoadMetric(Long.valueOf(value), page, metricName);
    }

    @ReactMethod
    public void stopTrace(String metricName) {
        AppPerformanceManager.getInstance().stopTrace(metricName);
    }
}
