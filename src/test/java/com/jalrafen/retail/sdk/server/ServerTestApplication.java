package com.jalrafen.retail.sdk.server;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.jalrafen.retail.sdk.base.MyntraSDKApplication;
import com.jalrafen.retail.sdk.network.interceptors.MyntraSDKRequestInterceptor;

import okhttp3.OkHttpClient;

/**
 * The SDK's host application for the tests against the stand-in server: Fresco for the image
 * cache lookups, and one HTTP client with the SDK's token interceptor, as the app's client has.
 */
public class ServerTestApplication extends MyntraSDKApplication {

    private OkHttpClient httpClient;

    @Override
    public void onCreate() {
        super.onCreate();
        Fresco.initialize(this);
    }

    @Override
    public String getResourceString(int id) {
        return null;
    }

    @Override
    public int getVersionCode() {
        return 1;
    }

    @Override
    public synchronized OkHttpClient getHttpClient() {
        if (httpClient == null) {
            httpClient = new OkHttpClient.Builder().addInterceptor(new MyntraSDKRequestInterceptor()).build();
        }
        return httpClient;
    }
}
