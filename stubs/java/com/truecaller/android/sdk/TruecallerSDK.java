/*
 * Stand-in for com.truecaller.android.sdk.TruecallerSDK of the Truecaller SDK (2.x), which the
 * registry does not serve. With no Truecaller app behind it, no verification request is ever
 * pending, so no activity result is taken as the SDK's (it signs no one in).
 */
package com.truecaller.android.sdk;

import android.app.Activity;
import android.content.Intent;

public final class TruecallerSDK {

    private static final TruecallerSDK INSTANCE = new TruecallerSDK();

    private TruecallerSDK() {
    }

    public static TruecallerSDK getInstance() {
        return INSTANCE;
    }

    /** True when the result was the SDK's own; never, here. */
    public boolean onActivityResultObtained(Activity activity, int requestCode, int resultCode, Intent data) {
        return false;
    }
}
