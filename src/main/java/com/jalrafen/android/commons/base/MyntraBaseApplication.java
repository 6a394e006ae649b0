package com.jalrafen.android.commons.base;

import android.content.Context;

import androidx.multidex.MultiDexApplication;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.jalrafen.android.base.network.FrescoOkHttpClient;

import okhttp3.OkHttpClient;

/**
 * App-wide base exposing the single application instance and shared services.
 */
public abstract class MyntraBaseApplication extends MultiDexApplication {

    /**
     * Set once the base context is attached, so before the manifest's content providers start
     * (their initializers read it). Subclasses overriding attachBaseContext must call super.
     */
    private static MyntraBaseApplication instance;

    public enum ImageQualityOption { HIGH, OPTIMIZED }

    /**
     * Null until something assigns an option.
     */
    public ImageQualityOption mImageQualityOption;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        instance = this;
    }

    public static MyntraBaseApplication getInstance() {
        return instance;
    }

    public static MyntraBaseApplication getCurrentInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    /**
     * The device tier that getVersionCode gives: 0, 1 or 2.
     */
    public int getDeviceYearType() {
        return getVersionCode();
    }

    /**
     * The app's image pipeline, the one Fresco was initialized with.
     */
    public ImagePipeline getImagePipeline() {
        return Fresco.getImagePipeline();
    }

    private OkHttpClient frescoOkHttpClient;

    /**
     * The client Fresco's OkHttp backend loads images with (FrescoOkHttpClient's image timeouts
     * and interceptors), made on first use and then shared.
     */
    public OkHttpClient getFrescoOkHttpClient() {
        if (frescoOkHttpClient == null) {
            frescoOkHttpClient = FrescoOkHttpClient.newInstance(null);
        }
        return frescoOkHttpClient;
    }

    public abstract String getResourceString(int id);

    public abstract int getVersionCode();

    public abstract OkHttpClient getHttpClient();

}
