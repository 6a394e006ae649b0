/*
 * Finishes a login by turning the returned User into a Boolean. A non-null user goes through
 * handleNewUser, then onUserLoggedIn, then login tracking with the "login_type_google" type. For a
 * new user the user's coupons are also loaded before true is reported. A null user gives false,
 * and errors are forwarded unchanged.
 */
package com.jalrafen.android.helpers;

import com.jalrafen.android.retention.D7Controller;
import com.jalrafen.retail.sdk.model.User;
import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.exception.MyntraException;

public class LoginHelper$5 implements ServiceCallback {
    final LoginHelper helper;

    final ServiceCallback callback;

    public LoginHelper$5(LoginHelper pA, ServiceCallback pB) {
        helper = pA;
        callback = pB;
    }

    @Override
    public void onSuccess(Object object) {
        User user = (User) object;
        if (user != null) {
            LoginHelper.handleNewUser(user);
            LoginHelper.onUserLoggedIn(user.login);
            LoginHelper.trackLogin(user.name, user.gender, "login_type_google", user.email, user.mobile);

            if (user.isNewUser) {
                D7Controller.loadUserCoupons();
            }

            callback.onSuccess(Boolean.TRUE);
            return;
        } else {
            callback.onSuccess(Boolean.FALSE);
            return;
        }
    }

    @Override
    public final void onError(MyntraException myntraexception) {
        callback.onError(myntraexception);
    }
}
