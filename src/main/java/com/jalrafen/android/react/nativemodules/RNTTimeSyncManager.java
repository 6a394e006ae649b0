/*
 * Lets JavaScript read the server time kept by the shared TimeSyncManager instance, returned
 * through a one-shot callback.
 */
package com.jalrafen.android.react.nativemodules;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.module.annotations.ReactModule;
import com.jalrafen.android.analytics.TimeSyncManager;

@ReactModule(name = "RNTTimeSyncManager")
public class RNTTimeSyncManager extends ReactContextBaseJavaModule {

    public RNTTimeSyncManager(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return RNTTimeSyncManager.class.getSimpleName();
    }

    @ReactMethod
    public void getServerTime(Callback callback) {
        TimeSyncManager timeSyncManager = TimeSyncManager.getInstance();
        // The value is cast to double because the bridge hands numbers to JavaScript as doubles.
        callback.invoke((double)timeSyncManager.getServerTime());
    }
}
