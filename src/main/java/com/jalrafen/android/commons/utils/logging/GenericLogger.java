/*
 * Writes every log call to Logcat under one tag. The error-level calls use the throwable's
 * toString as the message, unless one is given, and attach the stack trace.
 */
package com.jalrafen.android.commons.utils.logging;

import android.util.Log;

public class GenericLogger implements IMYNLogger {
    private final static String TAG = "MYN-COMMONS";

    @Override
    public void nonFatal(Throwable t) {
        Log.e(TAG, String.valueOf(t), t);
    }

    @Override
    public void nonFatal(Throwable t, String message) {
        Log.e(TAG, message, t);
    }

    @Override
    public void d(String msg) {
        Log.d(TAG, msg);
    }

    @Override
    public void e(Throwable t) {
        Log.e(TAG, String.valueOf(t), t);
    }
}
