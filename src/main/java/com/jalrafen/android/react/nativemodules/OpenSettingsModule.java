/*
 * Exposes one JavaScript method that opens the device's system Settings screen from the app's
 * current activity, or does nothing when there is no current activity.
 */
package com.jalrafen.android.react.nativemodules;

import android.content.Intent;
import android.provider.Settings;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.module.annotations.ReactModule;

@ReactModule(name = OpenSettingsModule.MODULE_NAME)
public class OpenSettingsModule extends ReactContextBaseJavaModule  {

    static final String MODULE_NAME = "OpenSettings";

    ReactContext reactContext;

    public OpenSettingsModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @ReactMethod
    public void openSettings() {
        // Without a current activity, such as while no activity is attached to React, the call
        // returns quietly.
        if(reactContext != null && reactContext.getCurrentActivity() != null) {
            // Starting from the activity means the intent needs no new-task flag.
            reactContext.getCurrentActivity().startActivity(new Intent(Settings.ACTION_SETTINGS));
        }
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }
}
