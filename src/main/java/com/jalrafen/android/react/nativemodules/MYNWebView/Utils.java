package com.jalrafen.android.react.nativemodules.MYNWebView;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.facebook.react.bridge.ReactContext;

/**
 * Finds the activity behind a view's context.
 */
public final class Utils {

    private Utils() {
    }

    /**
     * A React context gives its current activity; any other context is unwrapped until an
     * activity is found. Null when there is none.
     */
    public static Activity getActivity(Context context) {
        if (context instanceof ReactContext) {
            return ((ReactContext) context).getCurrentActivity();
        }
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
