/*
 * Stand-in for com.crashlytics.android.Crashlytics of Fabric Crashlytics, which the registry does
 * not serve. It writes logs to logcat and hands logs, keys, the user and exceptions on to Firebase
 * Crashlytics (served), the reporter that took Fabric's place; a failure there is the caller's.
 */
package com.crashlytics.android;

import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public final class Crashlytics {

    private Crashlytics() {
    }

    public static void log(int priority, String tag, String msg) {
        Log.println(priority, tag, String.valueOf(msg));
        FirebaseCrashlytics.getInstance().log(tag + " " + msg);
    }

    public static void setString(String key, String value) {
        FirebaseCrashlytics.getInstance().setCustomKey(key, value == null ? "" : value);
    }

    public static void setUserIdentifier(String identifier) {
        FirebaseCrashlytics.getInstance().setUserId(identifier == null ? "" : identifier);
    }

    public static void setUserEmail(String email) {
        setString("userEmail", email);
    }

    public static void setUserName(String name) {
        setString("userName", name);
    }

    public static void logException(Throwable throwable) {
        Log.e("Crashlytics", "non-fatal", throwable);
        FirebaseCrashlytics.getInstance().recordException(throwable);
    }
}
