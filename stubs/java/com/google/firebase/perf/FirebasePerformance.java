/*
 * Stand-in for com.google.firebase.perf.FirebasePerformance of Firebase Performance Monitoring
 * (firebase-perf). The served release (22.0.5) cannot load in this build: see README. It hands out
 * traces that time themselves and write their result to logcat while collection is enabled.
 */
package com.google.firebase.perf;

import com.google.firebase.perf.metrics.Trace;

public class FirebasePerformance {

    private static final FirebasePerformance INSTANCE = new FirebasePerformance();

    private volatile boolean collectionEnabled = true;

    public static FirebasePerformance getInstance() {
        return INSTANCE;
    }

    public Trace newTrace(String traceName) {
        return new Trace(traceName);
    }

    public void setPerformanceCollectionEnabled(boolean enable) {
        collectionEnabled = enable;
    }

    public boolean isPerformanceCollectionEnabled() {
        return collectionEnabled;
    }
}
