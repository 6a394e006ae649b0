/*
 * Gives JavaScript Android log calls by level. Each call returns what the matching
 * android.util.Log method returns, which is the number of bytes written. Calls that are suppressed
 * return -1.
 */
package com.jalrafen.android.react.nativemodules;

import android.util.Log;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.module.annotations.ReactModule;
import com.jalrafen.android.misc.L;

@ReactModule(name = "LogModule")
public class LogModule extends ReactContextBaseJavaModule {

    // In release builds only errors reach the log
    private static boolean release = "ENV_RELEASE".equalsIgnoreCase("ENV_RELEASE");

    public LogModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return LogModule.class.getSimpleName();
    }

    @ReactMethod
    public int v(String tag, String message) {
        if (!release) {
            return Log.v(tag, message);
        }
        // A return of -1 tells the caller the message was suppressed rather than written.
        return -1;
    }

    @ReactMethod
    public int d(String tag, String message) {
        if (!release) {
            return Log.d(tag, message);
        }
        return -1;
    }

    @ReactMethod
    public int i(String tag, String message) {
        if (!release) {
            return Log.i(tag, message);
        }
        return -1;
    }

    @ReactMethod
    public int w(String tag, String message) {
        if (!release) {
            // Warnings also go through L.logWarn, which receives the message but not the tag.
            L.logWarn(message);
            return Log.w(tag, message);
        }
        return -1;
    }

    @ReactMethod
    public int e(String tag, String message) {
        // This method has no release check, so it logs in every build.
        return Log.e(tag, message);
    }

    @ReactMethod
    public int wtf(String tag, String message) {
        if (!release) {
            // A wtf message also goes through L.logWarn, the same way a warning does.
            L.logWarn(message);
            return Log.wtf(tag, message);
        }
        return -1;
    }

}
