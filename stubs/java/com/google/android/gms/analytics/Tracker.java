/*
 * Stand-in for com.google.android.gms.analytics.Tracker of Google Analytics for Android
 * (play-services-analytics-impl), which the registry does not serve. It keeps the parameters set
 * on it (a null value removes one) and sends each hit with them.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

    private final GoogleAnalytics analytics;
    private final Map<String, String> params = new HashMap<>();

    Tracker(GoogleAnalytics analytics, String trackingId) {
        this.analytics = analytics;
        set("&tid", trackingId);
    }

    public synchronized void set(String key, String value) {
        if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
    }

    public void send(Map<String, String> hit) {
        Map<String, String> merged;
        synchronized (this) {
            merged = new HashMap<>(params);
        }
        merged.putAll(hit);
        analytics.dispatch(merged);
    }
}
