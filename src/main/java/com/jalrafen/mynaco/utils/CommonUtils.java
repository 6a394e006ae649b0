package com.jalrafen.mynaco.utils;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

public class CommonUtils {

    /**
     * Each call looks up the FirebaseAnalytics instance and logs the event without parameters.
     */
    public static void logAnalyticsEvent(Context context, String event) {
        FirebaseAnalytics.getInstance(context).logEvent(event, null);
    }
}
