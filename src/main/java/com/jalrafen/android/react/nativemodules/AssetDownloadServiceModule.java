/*
 * Lets JavaScript start the AssetDownloaderService with a URL, which reaches the service as the
 * "URL" intent extra.
 */
package com.jalrafen.android.react.nativemodules;

import android.content.Intent;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.module.annotations.ReactModule;
import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.intentservices.AssetDownloaderService;

@ReactModule(name = AssetDownloadServiceModule.NAME)
public class AssetDownloadServiceModule extends ReactContextBaseJavaModule {

    public static final String NAME = "AssetDownloadServiceModule";

    public AssetDownloadServiceModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    @NonNull
    public String getName() {
        return NAME;
    }


    @ReactMethod
    public void startAssetDownloaderService(String url) {

        // The intent is built from the application instance, but the service is started through
        // the current activity; if no activity is in front, the request is dropped silently.
        Intent serviceIntent = new Intent(MyntraApplication.getInstance3(), AssetDownloaderService.class);
        serviceIntent.putExtra("URL", url);
        if (getCurrentActivity() != null)
            getCurrentActivity().startService(serviceIntent);

    }


}
