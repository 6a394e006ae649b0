/*
 * Reports the time from a trace start to the first layout of one found view. The constructor
 * registers the instance as the view's layout listener. The first layout records a TTID or TTFD
 * time, detaches the listener and passes the label to the optional callback; for TTFD it also ends
 * the trace and stops tracking.
 */
package com.jalrafen.android.performance;

import android.view.View;

import com.jalrafen.android.analytics.external.AppPerformanceManager;
import com.jalrafen.android.performance.layoutcallbacks.HomepageLayoutCallback;
import com.jalrafen.android.performance.layoutcallbacks.LayoutCallback;

import java.util.HashMap;

public class ViewLayoutListenerManager implements View.OnLayoutChangeListener {

    public View view;
    public boolean reported = false;
    public final boolean isTtfd;
    public final long startTime;
    public final HashMap<String, String> attributes;
    public final String traceName;
    public LayoutCallback callback = null;

    public ViewLayoutListenerManager(final View view, final HashMap<String, String> attributes, final long startTime, final String traceName, boolean isTtfd, LayoutCallback callback) {
        this.view = view;
        this.isTtfd = isTtfd;
        this.startTime = startTime;
        this.attributes = attributes;
        this.traceName = traceName;
        this.callback = callback;
        view.addOnLayoutChangeListener(this);
    }

    @Override
    public final void onLayoutChange(final View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        this.view = v;
        // Elapsed wall-clock milliseconds: a startTime of 1000 and a layout at 1450 give 450.
        long timeTaken = System.currentTimeMillis() - startTime;
        // The flag limits the report to one, even if another layout callback arrives.
        if (!reported) {
            String m_traceName = isTtfd ? "TTFD" : "TTID";
            AppPerformanceManager.getInstance().recordTraceTime(timeTaken, traceName, m_traceName);
            reported = true;
            v.removeOnLayoutChangeListener(this);
            // The callback is cast, so it must be a HomepageLayoutCallback.
            if (callback != null) {
                ((HomepageLayoutCallback) callback).recordTiming(m_traceName);
            }
            // Only the TTFD view ends the trace; a TTID report leaves tracking running until TTFD
            // arrives.
            if (isTtfd) {
                AppPerformanceManager.getInstance().stopTrace(traceName);
                ReactPerfMarker.getInstance().stopTracking(traceName, attributes);
            }
        }
    }
}
