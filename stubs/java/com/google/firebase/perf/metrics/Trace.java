/*
 * Stand-in for com.google.firebase.perf.metrics.Trace of Firebase Performance Monitoring
 * (firebase-perf; the served release cannot load in this build: see README). A named span of time
 * with counters and attributes; when stopped, it writes its duration, metrics and attributes to
 * logcat.
 */
package com.google.firebase.perf.metrics;

import android.os.SystemClock;
import android.util.Log;

import com.google.firebase.perf.FirebasePerformance;

import java.util.LinkedHashMap;
import java.util.Map;

public class Trace {

    private final String name;
    private final Map<String, Long> metrics = new LinkedHashMap<>();
    private final Map<String, String> attributes = new LinkedHashMap<>();
    private long startTime = -1;
    private long stopTime = -1;

    public Trace(String name) {
        this.name = name;
    }

    public synchronized void start() {
        if (startTime < 0) {
            startTime = SystemClock.elapsedRealtime();
        }
    }

    public synchronized void stop() {
        if (startTime < 0 || stopTime >= 0) {
            return;
        }
        stopTime = SystemClock.elapsedRealtime();
        if (FirebasePerformance.getInstance().isPerformanceCollectionEnabled()) {
            Log.i("FirebasePerformance", "trace " + name + " took " + (stopTime - startTime)
                    + " ms, metrics " + metrics + ", attributes " + attributes);
        }
    }

    public synchronized void incrementMetric(String metricName, long incrementBy) {
        Long value = metrics.get(metricName);
        metrics.put(metricName, (value == null ? 0 : value) + incrementBy);
    }

    public synchronized void putMetric(String metricName, long value) {
        metrics.put(metricName, value);
    }

    public synchronized void putAttribute(String attribute, String value) {
        attributes.put(attribute, value);
    }
}
