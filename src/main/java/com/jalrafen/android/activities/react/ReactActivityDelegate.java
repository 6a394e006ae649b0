package com.jalrafen.android.activities.react;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactRootView;

/**
 * Links ReactActivity with the application's React Native host: the host comes from the
 * application, and the activity is handed to the instance manager when it resumes.
 */
public class ReactActivityDelegate {

    private final ReactActivity activity;
    private final ReactRootView rootView;

    public ReactActivityDelegate(ReactActivity activity, ReactRootView rootView) {
        this.activity = activity;
        this.rootView = rootView;
    }

    public final ReactNativeHost getReactNativeHost() {
        return ((ReactApplication) activity.getApplication()).getReactNativeHost();
    }

    public final AppCompatActivity getActivity() {
        return activity;
    }

    public final void onResume() {
        if (getReactNativeHost().hasInstance()) {
            getReactNativeHost().getReactInstanceManager().onHostResume(activity, activity);
        }
    }
}
