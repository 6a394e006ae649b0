/*
 * Gives JavaScript one promise-based call that reports the current connection speed in kbps, read
 * from the app-wide state provider's connection object on every call.
 */
package com.jalrafen.android.react.nativemodules;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.module.annotations.ReactModule;
import com.jalrafen.android.MyntraApplication;
import com.jalrafen.stateprovider.AppstateProvider;
import com.jalrafen.stateprovider.connection.Connection;

@ReactModule(name = "ConnectivityModule")
public class ConnectivityModule extends ReactContextBaseJavaModule {

    public ConnectivityModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        // The simple class name equals the name in the annotation, so both refer to the same
        // JavaScript module.
        return ConnectivityModule.class.getSimpleName();
    }

    @ReactMethod
    public void getCurrentBandwidth(Promise promise) {
        // A null promise is ignored, so no speed is read and nothing is sent back.
        if (promise != null) {
            final Connection instance = AppstateProvider.getInstance(MyntraApplication.getInstance2());
            promise.resolve(instance.mConnectionClassManager.getConnectionSpeedInKbps());
        }
    }

}
