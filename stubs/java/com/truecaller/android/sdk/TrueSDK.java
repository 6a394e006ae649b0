/*
 * Stand-in for com.truecaller.android.sdk.TrueSDK of the Truecaller SDK (1.x), which the registry
 * does not serve. The SDK verifies a user through the Truecaller app; this stand-in has no
 * Truecaller app to talk to, so it is never usable and never returns a profile (it signs no one
 * in).
 */
package com.truecaller.android.sdk;

import android.app.Activity;

public final class TrueSDK {

    private static final TrueSDK INSTANCE = new TrueSDK();

    private String requestNonce;

    private TrueSDK() {
    }

    public static TrueSDK getInstance() {
        return INSTANCE;
    }

    public boolean isUsable() {
        return false;
    }

    public void setRequestNonce(String requestNonce) {
        this.requestNonce = requestNonce;
    }

    /** Would open the Truecaller consent screen; there is none here, so no profile comes back. */
    public void getUserProfile(Activity activity) {
    }
}
