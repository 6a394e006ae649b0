/*
 * Exposes to JavaScript one promise-based lookup, which resolves with the result map that the
 * APIExpeditorManager singleton returns for an identifier. The module keeps no state of its own.
 */
package com.jalrafen.android.react.nativemodules;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.module.annotations.ReactModule;
import com.jalrafen.android.utils.apiexpeditor.APIExpeditorManager;

@ReactModule(name = APIExpeditorModule.NAME)
public class APIExpeditorModule extends ReactContextBaseJavaModule {

    public static final String NAME = "APIExpeditorModule";

    public APIExpeditorModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    @NonNull
    public String getName() {
        return NAME;
    }


    @ReactMethod
    public void getExpeditedInfo(String identifier, Promise promise) {
        // TextUtils.isEmpty is true for null and for a zero-length string, so both are rejected
        // with code "0" and never reach the manager.
        if (TextUtils.isEmpty(identifier)) {
            promise.reject("0", "Identifier cannot be null");
        } else {
            promise.resolve(APIExpeditorManager.getInstance().getResultMap(identifier));
        }

    }


}
