package com.jalrafen.android.commons.utils.logging;

import android.util.Log;

/**
 * Default logger returned by LoggerFactory.
 */
public class GenericLogger implements IMYNLogger {
    private final static String TAG = "MYN-COMMONS";

    @Override
    public void nonFatal(Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable.getMessage()), throwable);
    }

    @Override
    public void nonFatal(Throwable throwable, String message) {
        Log.e(TAG, message, throwable);
    }
}
