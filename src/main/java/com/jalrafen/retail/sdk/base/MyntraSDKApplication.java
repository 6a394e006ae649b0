package com.jalrafen.retail.sdk.base;

import com.jalrafen.android.commons.base.MyntraBaseApplication;

public abstract class MyntraSDKApplication extends MyntraBaseApplication {

    public static MyntraSDKApplication getInstance2() {
        // Throws ClassCastException when the base application instance is not a
        // MyntraSDKApplication.
        return (MyntraSDKApplication) MyntraBaseApplication.getInstance();
    }
}
