/*
 * Gives JavaScript read and write access to the request id held by RequestIdHelper. Both calls go
 * through the same getInstance() object, so a value set here is the one that helper then holds.
 */
package com.jalrafen.android.react.nativemodules;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.module.annotations.ReactModule;
import com.jalrafen.android.analytics.RequestIdHelper;

@ReactModule(name = "RequestIdModule")
public class RequestIdModule extends ReactContextBaseJavaModule {

    public RequestIdModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return RequestIdModule.class.getSimpleName();
    }

    @ReactMethod
    public void getRequestId(Promise promise) {
        String requestId = RequestIdHelper.getInstance().getRequestId();
        // The promise resolves whatever string the helper currently holds.
        promise.resolve(requestId);
    }

    @ReactMethod
    public void setRequestId(String requestId) {
        // There is no promise or callback, so JavaScript cannot tell when the new id is in place.
        RequestIdHelper.getInstance().setRequestId(requestId);
    }
}
