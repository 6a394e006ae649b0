/*
 * Wraps Firebase Performance traces so callers can start, annotate and end them by name. Each
 * started trace is held in the traces map through a soft reference keyed by its name. Later calls
 * look the trace up there, so a stop or metric only acts after a matching start and while the
 * reference is live, and otherwise does nothing. Launch timing uses two independent name pairs,
 * plain and V2, in which a live cold entry takes precedence over the warm one. Page-load traces
 * are named by a prefix plus the page name, and each page may have one registered metric name.
 */
package com.jalrafen.android.analytics.external;

import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.performance.ReactPerfMarker;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class AppPerformanceManager {
    private static final String TAG = AppPerformanceManager.class.getSimpleName();
    private static final String COLD_LAUNCH = "Cold_launch";
    private static final String WARM_LAUNCH = "Warm_launch";
    private static final String COLD_LAUNCH_V2 = "Cold_launch_V2";
    private static final String WARM_LAUNCH_V2 = "Warm_launch_V2";
    /**
     * Page "Cart" gives trace name "Test2_Page_Load_Cart".
     */
    private static final String PAGE_LOAD = "Test2_Page_Load_";
    public static HashMap<String, String> HP_NATIVE_IDS;

    /**
     * Under memory pressure the garbage collector may reclaim a Trace; get() then returns null and
     * every lookup treats the trace as absent.
     */
    private Map<String, SoftReference<Trace>> traces;

    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile AppPerformanceManager appPerformanceManager;
    /**
     * Page name to the metric used by incrementMappedPageMetric; filled by addPageLoadMetric,
     * cleared per page when its tracking stops or is discarded.
     */
    private Map<String, String> pageMetricMap = new HashMap<>();

    public AppPerformanceManager() {
        // The native id map is rebuilt each time an instance is created
        HP_NATIVE_IDS = new HashMap<>();
        HP_NATIVE_IDS.put("parentId", "FeedContainer");
        HP_NATIVE_IDS.put("ttid", "LEProgressBar");
        HP_NATIVE_IDS.put("ttfd", "HP_FIRST_WIDGET");
        traces = new HashMap<>();
    }

    public static AppPerformanceManager getInstance() {
        if (appPerformanceManager == null) {
            synchronized (AppPerformanceManager.class) {
                if (appPerformanceManager == null) {
                    appPerformanceManager = new AppPerformanceManager();
                }
            }
        }
        return appPerformanceManager;
    }

    /**
     * Exceptions are logged and swallowed, leaving nothing stored. Restarting a present name
     * replaces its entry, so later calls reach only the newest trace.
     */
    public final void startTrace(String traceName) {
        try {
            L.logDebug(TAG + " start trace for event " + traceName);
            FirebasePerformance.getInstance();
            Trace trace = FirebasePerformance.getInstance().newTrace(traceName);
            trace.start();
            traces.put(traceName, new SoftReference<>(trace));
        } catch (Exception e) {
            L.logThrowable(e);
        }
    }

    public final void stopTrace(String traceName) {
        try {
            // The entry is removed only after a live trace is stopped; a missing name or reclaimed
            // reference leaves the map as it is.
            Trace trace = traces.get(traceName) != null ? traces.get(traceName).get() : null;
            if (trace != null) {
                L.logDebug(TAG + " stop trace for event " + traceName);
                trace.stop();
                traces.remove(traceName);
            }
        } catch (Exception e) {
            L.logThrowable(e);
        }
    }

    /**
     * Adds to a counter: value 2, page "Cart", metric "images" increments "images" by 2 on
     * "Test2_Page_Load_Cart". No live trace or a null metric name means no effect.
     */
    public final void incrementPageLoadMetric(long value, String pageName, String metricName) {
        final String TRACE_NAME = PAGE_LOAD + pageName;
        Trace trace = traces.get(TRACE_NAME) != null ? traces.get(TRACE_NAME).get() : null;
        if (trace != null && metricName != null) {
            trace.incrementMetric(metricName, value);
            L.logDebug(TAG + " Incrementing metric " + metricName + " by " + value + " in trace " + TRACE_NAME);
        }
    }

    public final void incrementMappedPageMetric(String pageName, long value) {
        final String TRACE_NAME = PAGE_LOAD + pageName;
        Trace trace = traces.get(TRACE_NAME) != null ? traces.get(TRACE_NAME).get() : null;
        // Without a prior addPageLoadMetric for this page the name is null and nothing is
        // incremented.
        String metricName = pageMetricMap.get(pageName);
        if (trace != null && metricName != null) {
            trace.incrementMetric(metricName, value);
            L.logDebug(TAG + " Incrementing metric " + metricName + " by " + value + " in trace " + TRACE_NAME);
        }
    }

    public final void addPageLoadMetric(String pageName, String metricName) {
        pageMetricMap.put(pageName, metricName);
        L.logDebug(TAG + " addPageLoadMetric : " + metricName + " for page " + pageName);

    }

    /**
     * The warm trace starts only when neither cold nor warm holds a live trace, so a cold trace
     * suppresses it and repeated calls don't restart a running warm one; the V2 pair is checked
     * the same way, independently.
     */
    public final void startLaunchTraces() {
        // Cold Launch
        Trace trace = traces.get(COLD_LAUNCH) != null ? traces.get(COLD_LAUNCH).get() : null;
        if (trace == null) {
            // Warm Launch
            Trace trace1 = traces.get(WARM_LAUNCH) != null ? traces.get(WARM_LAUNCH).get() : null;
            if (trace1 == null) {
                startTrace(WARM_LAUNCH);
            }
        }

        Trace traceColdV2 = traces.get(COLD_LAUNCH_V2) != null ? traces.get(COLD_LAUNCH_V2).get() : null;
        if (traceColdV2 == null) {
            // Warm Launch
            Trace traceWarmV2 = traces.get(WARM_LAUNCH_V2) != null ? traces.get(WARM_LAUNCH_V2).get() : null;
            if (traceWarmV2 == null) {
                startTrace(WARM_LAUNCH_V2);
            }
        }
    }

    /**
     * Ends at most one trace: cold when live, otherwise warm.
     */
    public final void stopLaunchTrace() {
        // Cold Launch
        Trace trace = traces.get(COLD_LAUNCH) != null ? traces.get(COLD_LAUNCH).get() : null;
        if (trace != null) {
            stopTrace(COLD_LAUNCH);
        } else {
            // Warm Launch
            Trace trace1 = traces.get(WARM_LAUNCH) != null ? traces.get(WARM_LAUNCH).get() : null;
            if (trace1 != null) {
                stopTrace(WARM_LAUNCH);
            }
        }

    }

    public final void stopLaunchTraceV2() {
        // Cold Launch
        Trace trace = traces.get(COLD_LAUNCH_V2) != null ? traces.get(COLD_LAUNCH_V2).get() : null;
        if (trace != null) {
            stopTrace(COLD_LAUNCH_V2);
        } else {
            // Warm Launch
            Trace trace1 = traces.get(WARM_LAUNCH_V2) != null ? traces.get(WARM_LAUNCH_V2).get() : null;
            if (trace1 != null) {
                stopTrace(WARM_LAUNCH_V2);
            }
        }
    }

    public final void recordLaunchMetric(String metricName, long value) {
        // Chosen by key presence: if the cold key exists, a reclaimed reference gives null without
        // falling back to warm. putMetric replaces any earlier value for that name.
        Trace trace = traces.get(COLD_LAUNCH) != null ? traces.get(COLD_LAUNCH).get() : traces.get(WARM_LAUNCH) != null ? traces.get(WARM_LAUNCH).get() : null;
        if (trace != null) {
            trace.putMetric(metricName, value);
            L.logDebug("Time Taken for " + metricName + " " + value);
        }
    }

    public final void recordLaunchMetricV2(String metricName, long value) {
        // Used only in the log line; "EMPTY" occurs only when neither V2 key exists, and then the
        // trace is null and nothing is logged.
        String traceNameV2 = traces.get(COLD_LAUNCH_V2) != null ? COLD_LAUNCH_V2 : traces.get(WARM_LAUNCH_V2) != null ? WARM_LAUNCH_V2 : "EMPTY";
        Trace traceV2 = traces.get(COLD_LAUNCH_V2) != null ? traces.get(COLD_LAUNCH_V2).get() : traces.get(WARM_LAUNCH_V2) != null ? traces.get(WARM_LAUNCH_V2).get() : null;
        if (traceV2 != null) {
            traceV2.putMetric(metricName, value);
            L.logDebug(TAG + " Time Taken for " + metricName + " " + value + " for trace " + traceNameV2);
        }
    }


    /**
     * Records the time a marked view took to lay out, as a metric of the trace it belongs to.
     */
    public final void recordTraceTime(long timeTaken, String traceName, String subTraceName) {
        // traceName is the exact trace key and subTraceName the metric name; no page-load prefix
        // is added.
        recordEventMetric(timeTaken, traceName, subTraceName);
    }

    /**
     * The homepage timings belong to the V2 launch trace, which ends when the homepage has drawn
     * its first widget.
     */
    public final void putMetric(String metricName, long value) {
        recordLaunchMetricV2(metricName, value);
    }

    /**
     * Ends the V2 launch trace, cold if live, otherwise warm.
     */
    public final void stopHomepageTrace() {
        stopLaunchTraceV2();
    }

    public final void recordEventMetric(long value, String eventName, String metricName) {
        Trace trace = traces.get(eventName) != null ? traces.get(eventName).get() : null;
        if (trace != null) {
            trace.putMetric(metricName, value);
            L.logDebug("Time Taken for " + metricName + " " + value + " in event " + eventName);
        }
    }

    /**
     * The Firebase trace always starts; the React marker runs only for a non-empty pageName,
     * non-null params and non-zero timeOffset. pageName must not be null, since equals is called
     * on it.
     */
    public final void startPageLoadTracking(long timeOffset, String pageName, HashMap params) {
        L.logDebug(TAG + " startPageLoadTracking " + pageName);
        startTrace(PAGE_LOAD + pageName);

        if (!pageName.equals("") && (params != null) && timeOffset != 0)
            ReactPerfMarker.getInstance().startTracking(timeOffset, pageName, params);
    }

    public final void stopPageLoadTracking(String pageName) {
        L.logDebug(TAG + " stopPageLoadTracking " + pageName);
        stopTrace(PAGE_LOAD + pageName);
        pageMetricMap.remove(pageName);
    }

    public final void discardPageLoadTracking(String pageName, HashMap params) {
        L.logDebug(TAG + " discardPageLoadTracking " + pageName);
        // Drops the entry without calling stop, so this page-load trace is not ended through this
        // class.
        traces.remove(PAGE_LOAD + pageName);
        pageMetricMap.remove(pageName);
        if (params != null)
            ReactPerfMarker.getInstance().stopTracking(pageName, params);
    }

    /**
     * The warm entries remain, so the stop methods fall through to them.
     */
    public final void discardColdLaunchTrace() {
        traces.remove(COLD_LAUNCH);
        traces.remove(COLD_LAUNCH_V2);
        L.logDebug("discarded cold_launch trace");
    }

    public final void discardAppLaunchTrace() {
        traces.remove(COLD_LAUNCH);
        traces.remove(WARM_LAUNCH);
        traces.remove(COLD_LAUNCH_V2);
        L.logDebug(TAG + " discarded app_launch trace");
    }

    /**
     * Forgets every trace without stopping any.
     */
    public final void clearTraces() {
        traces.clear();
    }
}
