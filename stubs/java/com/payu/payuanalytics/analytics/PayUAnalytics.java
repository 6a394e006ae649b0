/*
 * Stand-in for PayU's analytics client (see README): one per cache name. PayU's analytics server is
 * not reached from here; each line is written to the log only.
 */
package com.payu.payuanalytics.analytics;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class PayUAnalytics {
    private static final Map<String, PayUAnalytics> instances = new HashMap<>();

    private final String name;

    protected PayUAnalytics(Context context, String name) {
        this.name = name;
    }

    public static synchronized PayUAnalytics getInstance(Context context, String name) {
        PayUAnalytics analytics = instances.get(name);
        if (analytics == null) {
            analytics = new PayUAnalytics(context, name);
            instances.put(name, analytics);
        }
        return analytics;
    }

    public void log(String line) {
        Log.d("PayUAnalytics", name + ": " + line);
    }
}
