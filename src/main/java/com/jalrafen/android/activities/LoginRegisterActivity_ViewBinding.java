/*
 * Binds the activity's loading progress bar from its layout and clears the field on unbind. A
 * second unbind throws, because the first call sets target to null.
 */
package com.jalrafen.android.activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrafen.android.R;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

public class LoginRegisterActivity_ViewBinding implements Unbinder {
    private LoginRegisterActivity target;

    public LoginRegisterActivity_ViewBinding(LoginRegisterActivity loginRegisterActivity, View view) {
        this.target = loginRegisterActivity;
        // Throws if the layout has no pb_loading view or if that view is not a
        // CircularProgressBar.
        loginRegisterActivity.mProgressBar = Utils.findRequiredViewAsType(view, R.id.pb_loading, "field 'mProgressBar'", CircularProgressBar.class);
    }

    @Override // butterknife.Unbinder
    public void unbind() {
        LoginRegisterActivity loginRegisterActivity = this.target;
        if (loginRegisterActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        loginRegisterActivity.mProgressBar = null;
    }
}
