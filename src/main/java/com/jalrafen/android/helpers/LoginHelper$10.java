/*
 * Handles the result of saving a sign-in credential, using ResolvingResultCallbacks with request
 * code 1 on the given activity. Success does nothing. An unresolvable failure starts the status's
 * resolution on the login activity with that same code, and a failed intent send is dropped.
 */
package com.jalrafen.android.helpers;

import android.app.Activity;
import android.content.IntentSender;

import com.google.android.gms.common.api.ResolvingResultCallbacks;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.jalrafen.android.activities.LoginBaseActivity;

final class LoginHelper$10
        extends ResolvingResultCallbacks {

    final LoginBaseActivity reactActivity;

    LoginHelper$10(Activity activity, LoginBaseActivity pReactActivity) {
        super(activity, 1);
        reactActivity = pReactActivity;
    }

    @Override
    public final void onSuccess(Result result) {
    }

    @Override
    public final void onUnresolvableFailure(Status status) {
        try {
            status.startResolutionForResult(reactActivity, 1);
        } catch (IntentSender.SendIntentException sendintentexception) {
        }
    }
}
