/*
 * Sends Firebase Analytics events. Instead of sending, it reports a MyntraException through
 * L.logThrowable when the event name is empty or the context is null. logSimpleEvent sends an
 * event with no parameters, using the application instance as the context.
 */
package com.jalrafen.android.misc;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.jalrafen.android.commons.base.MyntraBaseApplication;
import com.jalrafen.retail.sdk.service.exception.MyntraException;

public class FirebaseAnalyticsHelper {
    public static void logEvent(Context context, String eventName, Bundle bundle){

        // Name is checked before context, so when both are bad only the empty-name error is
        // reported.
        if(TextUtils.isEmpty(eventName))
        {
            L.logThrowable(new MyntraException("Empty event name in FirebaseAnalyticsHelper"));
            return;
        }

        if(context == null) {
            L.logThrowable(new MyntraException("Null context in FirebaseAnalyticsHelper"));
            return;
        }

        // A null bundle logs the event with no parameters.
        FirebaseAnalytics.getInstance(context).logEvent(eventName, bundle);
    }

    public static void logSimpleEvent(String eventName){
        logEvent(MyntraBaseApplication.getInstance(),eventName,null);
    }
}
