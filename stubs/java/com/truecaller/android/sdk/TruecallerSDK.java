/*
 * Stand-in for com.truecaller.android.sdk.TruecallerSDK of the Truecaller SDK (2.x), which the
 * registry does not serve. With no Truecaller app behind it, no verification request is ever
 * pending (and before init, none is asked for), so no activity result is taken as the SDK's, it is never usable, and a profile request
 * is answered with "Truecaller not installed" (it signs no one in).
 */
package com.truecaller.android.sdk;

import android.app.Activity;
import android.content.Intent;

public final class TruecallerSDK {

    private static final TruecallerSDK INSTANCE = new TruecallerSDK();

    private TruecallerSdkScope scope;

    private TruecallerSDK() {
    }

    public static void init(TruecallerSdkScope scope) {
        INSTANCE.scope = scope;
    }

    public boolean isUsable() {
        return false;
    }

    /** Would open the Truecaller consent screen; without the Truecaller app the request fails. */
    public void getUserProfile(Activity activity) {
        if (scope != null) {
            scope.callback.onFailureProfileShared(new TrueError(TrueError.ERROR_TYPE_TRUECALLER_NOT_INSTALLED));
        }
    }

    /** As the SDK's: only after init. */
    public static TruecallerSDK getInstance() {
        if (INSTANCE.scope == null) {
            throw new IllegalStateException("TruecallerSDK is not initialised");
        }
        return INSTANCE;
    }

    /** True when the result was the SDK's own; never, here. */
    public boolean onActivityResultObtained(Activity activity, int requestCode, int resultCode, Intent data) {
        return false;
    }
}
