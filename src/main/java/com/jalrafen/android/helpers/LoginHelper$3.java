/*
 * Completes a registration by turning the returned User into a Boolean. For a non-null user it
 * runs handleNewUser before onUserLoggedIn, so a first signup is recorded before the login code
 * fills in absent flags. It then tracks the registration with the first and last names joined
 * without a space (Ana and Rao give AnaRao) and reports true. A null user reports false, and
 * errors are forwarded.
 */
package com.jalrafen.android.helpers;

import com.jalrafen.retail.sdk.model.User;
import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.exception.MyntraException;

public class LoginHelper$3 implements ServiceCallback {
    final LoginHelper helper;

    final ServiceCallback callback;


    final String firstName;
    final String lastName;
    final String gender;

    public LoginHelper$3(LoginHelper pA, ServiceCallback pB, String pfirstname, String plastname, String pgender) {
        helper = pA;
        callback = pB;
        firstName = pfirstname;
        lastName = plastname;
        gender = pgender;
    }

    @Override
    public void onSuccess(Object object) {
        User user = (User) object;
        if (user != null) {
            LoginHelper.handleNewUser(user);
            LoginHelper.onUserLoggedIn(user.login);
            LoginHelper.trackCompleteRegistration(firstName + lastName, gender, "login_type_normal",
                    user.email, user.mobile);
            callback.onSuccess(true);
            return;
        } else {
            callback.onSuccess(false);
            return;
        }
    }

    @Override
    public final void onError(MyntraException error) {
        callback.onError(error);
    }
}
