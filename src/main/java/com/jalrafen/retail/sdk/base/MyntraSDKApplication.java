/*
 * Exposes the running application, cast to MyntraSDKApplication, through several static accessors
 * that all return the same object, and passes the version code and HTTP client through from
 * MyntraBaseApplication.
 */
package com.jalrafen.retail.sdk.base;

import com.jalrafen.android.commons.base.MyntraBaseApplication;

import okhttp3.OkHttpClient;

public abstract class MyntraSDKApplication extends MyntraBaseApplication {

    public static MyntraSDKApplication getInstance2() {
        // The cast throws ClassCastException if the registered application is not a
        // MyntraSDKApplication subclass.
        return (MyntraSDKApplication) MyntraBaseApplication.getInstance();
    }

    public static MyntraSDKApplication getInstance() {
        return getInstance2();
    }

    public static MyntraSDKApplication getCurrentInstance() {
        return getInstance2();
    }

    public static MyntraSDKApplication getAppContext() {
        return getInstance2();
    }

    public static MyntraSDKApplication getSdkInstance() {
        return getInstance2();
    }

    /**
     * The device's class (0 oldest to 2 newest), as the application works it out.
     */
    public final int getDeviceClass() {
        // Returns getVersionCode() unchanged; no other computation happens here.
        return getVersionCode();
    }

    public final OkHttpClient getOkHttpClient() {
        return getHttpClient();
    }
}
