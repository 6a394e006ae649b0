/*
 * Turns the User from an email login into a Boolean result. For a non-null user it tracks a normal
 * login, runs onUserLoggedIn with the login string captured at construction, and then reports
 * true. A null user gives false with no side effects, and errors pass through unchanged.
 */
package com.jalrafen.android.helpers;

import com.jalrafen.retail.sdk.model.User;
import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.exception.MyntraException;

final class LoginHelper$1
        implements ServiceCallback {

    final ServiceCallback callback;
    final String login;

    LoginHelper$1(ServiceCallback pA, String pB) {
        callback = pA;
        login = pB;
    }

    @Override
    public final void onSuccess(Object object) {
        User user = (User) object;
        if (user != null) {
            LoginHelper.trackLogin(user.name, user.gender, "login_type_normal", user.email, user.mobile);
            LoginHelper.onUserLoggedIn(login);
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
