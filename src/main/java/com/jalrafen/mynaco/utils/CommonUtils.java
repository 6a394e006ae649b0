package com.jalrafen.mynaco.utils;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

public class CommonUtils {

    /**
     * Each call looks up the FirebaseAnalytics instance; the event string goes as the second
     * argument, with null first.
     */
    public static void logAnalyticsEvent(Context context, String event) {
        FirebaseAnalytics.getInstance(context).a(null, event);
    }
}
