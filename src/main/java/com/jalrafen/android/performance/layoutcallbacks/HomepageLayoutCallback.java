/*
 * Records homepage timings as metrics measured from the trace start. When a React load start was
 * set after the trace start, it also records times measured from that point, and a TTFD label
 * stops the homepage trace.
 */
package com.jalrafen.android.performance.layoutcallbacks;

import com.jalrafen.android.analytics.external.AppPerformanceManager;

public class HomepageLayoutCallback implements LayoutCallback {

    private long mtraceStartTime;
    /**
     * Static, so one React start time is shared by all instances. It stays 0 until it is set,
     * which makes the start-order check below fail.
     */
    private static long mreactStartTime;

    public HomepageLayoutCallback(long traceStartTime) {
        mtraceStartTime = traceStartTime;
    }

    public static void setReactLoadStartTime(long reactStartTime) {
        setReactStartTime(reactStartTime);
    }

    public static void setReactStartTime(long reactStartTime){
        mreactStartTime = reactStartTime;
    }

    public final void recordTiming(String type) {
        AppPerformanceManager.getInstance().putMetric(type, (System.currentTimeMillis() - mtraceStartTime));
        // The labels arrive as "TTID" or "TTFD", and the case-insensitive comparison matches them.
        if (type.equalsIgnoreCase("ttid")) {
            long reactTime = (System.currentTimeMillis() - mreactStartTime);
            // Example: trace start 1000, React start 1200, now 1800. The label metric gets 800 and
            // React TTID gets 600.
            if (reactTime > 0 && (mreactStartTime - mtraceStartTime) > 0) {
                AppPerformanceManager.getInstance().putMetric("React TTID", reactTime);
            }
        }
        if (type.equalsIgnoreCase("ttfd")) {
            long reactTime = (System.currentTimeMillis() - mreactStartTime);
            if (reactTime > 0 && (mreactStartTime - mtraceStartTime) > 0) {
                AppPerformanceManager.getInstance().putMetric("React TTFD", reactTime);
            }
            AppPerformanceManager.getInstance().stopHomepageTrace();
        }
    }
}
