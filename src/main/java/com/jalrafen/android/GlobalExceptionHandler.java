/*
 * Intercepts uncaught exceptions to find crashes whose stack traces, or the stack trace of any
 * cause, contain frames from the listed React Native classes. On such a crash it sets the
 * REMOVE_REACT launch preference, logs a Firebase event, restarts into ReactActivity in a new task
 * and kills the process. Any other crash, or any crash once the flag is set, goes to the handler
 * that was the default when this one was built.
 */
package com.jalrafen.android;

import android.content.Intent;
import android.os.Bundle;

import com.jalrafen.android.activities.react.ReactActivity;
import com.jalrafen.android.commons.base.MyntraBaseApplication;
import com.jalrafen.android.commons.utils.SharedPreferenceHelper;
import com.jalrafen.android.misc.FirebaseAnalyticsHelper;

public class GlobalExceptionHandler implements Thread.UncaughtExceptionHandler {

    private Thread.UncaughtExceptionHandler mUncaughtExceptionHandler;
    private String[] reactSystemLvlCrashes =
            {"com.facebook.soloader.SoLoader", "com.facebook.react.bridge.JSIModuleRegistry"};

    /**
     * The previous default is captured here, so this handler has to be built before it is
     * installed as the default.
     */
    public GlobalExceptionHandler() {
        mUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    /**
     * Has side effects: a match writes the REMOVE_REACT flag and logs an event before returning
     * true. Matching is by substring, so nested and inner classes of a listed class also match.
     */
    public boolean isReactCrash(Throwable exception) {
        for (StackTraceElement x : exception.getStackTrace()) {
            for (String system_crash : reactSystemLvlCrashes) {
                if (x.getClassName().contains(system_crash)) {
                    SharedPreferenceHelper.putValue(true, "LAUNCH_PREF", "REMOVE_REACT", true);

                    Bundle bundle = new Bundle();
                    bundle.putString("type", system_crash);
                    FirebaseAnalyticsHelper.logEvent(MyntraBaseApplication.getInstance(), "react_switched_off", bundle);

                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable exception) {

        boolean isCrashed = false;
        // Once the flag is set, no later crash is intercepted.
        if (SharedPreferenceHelper.getBoolean("LAUNCH_PREF", "REMOVE_REACT", false)) {
            isCrashed = false;
        } else {
            if (isReactCrash(exception)) {
                isCrashed = true;
            } else {
                Throwable t = exception.getCause();
                while (t != null) {
                    if (isReactCrash(t)) {
                        isCrashed = true;
                        break;
                    }
                    t = t.getCause();
                }
            }
        }

        if (isCrashed) {
            if (MyntraBaseApplication.getInstance() != null) {
                Intent intent = new Intent(MyntraBaseApplication.getInstance(), ReactActivity.class);
                // NEW_TASK is needed to start from the application context, and CLEAR_TASK removes
                // the existing activities first.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                MyntraBaseApplication.getInstance().startActivity(intent);
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            } else {
                mUncaughtExceptionHandler.uncaughtException(thread, exception);
            }

        } else {
            mUncaughtExceptionHandler.uncaughtException(thread, exception);
        }
    }
}
