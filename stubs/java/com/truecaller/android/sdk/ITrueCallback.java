/*
 * Stand-in for com.truecaller.android.sdk.ITrueCallback of the Truecaller SDK (2.x), which the
 * registry does not serve: how the SDK answers a profile request.
 */
package com.truecaller.android.sdk;

public interface ITrueCallback {

    void onSuccessProfileShared(TrueProfile trueProfile);

    void onFailureProfileShared(TrueError trueError);

    void onVerificationRequired(TrueError trueError);
}
