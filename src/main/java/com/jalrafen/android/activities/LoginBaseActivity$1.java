/*
 * Receives the outcome of a Facebook login sent to the server through LoginHelper and updates the
 * LoginBaseActivity that started it. On error it hides the loader, shows the message in a snackbar
 * and logs a "login-fail" event. On success it dismisses the half-card dialog, hides the loader,
 * calls onLoginComplete, then logs "registration-success" when the stored user is marked new and
 * "login-success" otherwise. Each event is sent only when the data source registered for the
 * activity's hook value is a ContainerDataSource, whose screen name goes into the event.
 */
package com.jalrafen.android.activities;

import com.jalrafen.android.analytics.AnalyticsHelper;
import com.jalrafen.android.helpers.LoginHelper;
import com.jalrafen.android.misc.MiscUtils;
import com.jalrafen.android.retention.data.models.ContainerDataSource;
import com.jalrafen.android.retention.data.provider.MYNViewControllersDataProvider;
import com.jalrafen.mynaco.builders.MynacoEventBuilder;
import com.jalrafen.retail.sdk.model.User;
import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.jalrafen.retail.sdk.service.user.UserProfileManager;

class LoginBaseActivity$1 implements ServiceCallback {
    /**
     * The activity whose loader, login dialog, screen and hook value both callbacks use; set once
     * in the constructor.
     */
    public final LoginBaseActivity activity;
    public final LoginHelper loginHelper;

    @Override
    public final void onError(MyntraException e) {
        LoginBaseActivity activity = this.activity;
        activity.hideLoader();
        MiscUtils.showErrorSnackbar(activity, e.getMessage());
        // The exception message is appended as is, so a message "Timeout" gives the label
        // "Facebook - Timeout".
        String label = "Facebook - " + e.getMessage();

        // instanceof is false for null and for other data-source types, so in those cases no
        // failure event is sent; only the snackbar is shown.
        if (MYNViewControllersDataProvider.getDataSource(activity.getHookValue()) instanceof ContainerDataSource) {
            ContainerDataSource containerDataSource =
                    (ContainerDataSource) MYNViewControllersDataProvider.getDataSource(activity.getHookValue());
            if (containerDataSource != null) {
                MynacoEventBuilder builder = new MynacoEventBuilder();
                builder.setLabel(label);
                builder.setScreenName(containerDataSource.mAnalyticsScreenName);
                builder.setScreen(activity.screen);
                builder.setCategory("profile");
                builder.setAction("Login Fail");
                builder.putAttribute("loginFail", "eventName");
                builder.putAttribute("loginFail", "eventType");
                builder.setEventKey("login-fail");
                AnalyticsHelper.routeEvent(builder.build());
            }
        }
    }

    @Override
    public final void onSuccess(Object o) {
        // The result object must be a Boolean; any other type makes this cast throw before the
        // dialog or loader is touched.
        final Boolean aBoolean = (Boolean) o;
        final LoginBaseActivity activity = this.activity;
        final LoginHelper loginHelper = this.loginHelper;
            // The dialog is dismissed first, so it is gone even if an analytics step below throws.
            if (activity.loginDialog != null) {
                activity.loginDialog.dismiss();
            }
            User user = UserProfileManager.getInstance().getUser();
            // A null user takes the else branch and is tracked as a returning login, not a
            // sign-up.
            if (user != null && user.isNewUser) {
                activity.hideLoader();
                // Login completion runs before tracking, so a failure in the tracking code cannot
                // keep the activity from completing the login.
                activity.onLoginComplete();
                // Every exception in the sign-up tracking is caught and dropped; the
                // returning-user branch below has no such guard, so an exception there reaches the
                // caller.
                try {
                    if (MYNViewControllersDataProvider.getDataSource(activity.getHookValue()) instanceof ContainerDataSource) {
                        ContainerDataSource containerDataSource =
                                (ContainerDataSource) MYNViewControllersDataProvider.getDataSource(activity.getHookValue());
                        if (containerDataSource != null) {
                            MynacoEventBuilder builder = new MynacoEventBuilder();
                            builder.setCategory("profile");
                            builder.setAction("Signup Success");
                            builder.setLabel("Facebook");
                            builder.setScreenName(containerDataSource.mAnalyticsScreenName);
                            builder.setScreen(activity.screen);
                            builder.putAttribute("registrationSuccess", "eventName");
                            builder.putAttribute("registrationSuccess", "eventType");
                            builder.setEventKey("registration-success");
                            AnalyticsHelper.routeEvent(builder.build());

                            // Also records the completed registration with the user's name,
                            // gender, email and phone under the Facebook login type.
                            LoginHelper.trackCompleteRegistration(user.getName(), user.gender,
                                    "login_type_facebook", user.getEmail(), user.getPhone());
                        }
                    }
                } catch (Exception e){}


            } else {//User is Loggedin
                // Same two steps as the new-user branch, before the login-success event is built.
                activity.hideLoader();
                activity.onLoginComplete();


                if (MYNViewControllersDataProvider.getDataSource(activity.getHookValue()) instanceof ContainerDataSource) {
                    ContainerDataSource containerDataSource =
                            (ContainerDataSource) MYNViewControllersDataProvider.getDataSource(activity.getHookValue());
                    if (containerDataSource != null) {
                        MynacoEventBuilder builder = new MynacoEventBuilder();
                        builder.setLabel("Facebook");
                        builder.setCategory("profile");
                        builder.setAction("Login Success");
                        builder.setScreenName(containerDataSource.mAnalyticsScreenName);
                        builder.setScreen(activity.screen);
                        builder.putAttribute("loginSuccess", "eventName");
                        builder.putAttribute("loginSuccess", "eventType");
                        builder.setEventKey("login-success");
                        AnalyticsHelper.routeEvent(builder.build());
                    }
                }
            }
    }

    /**
     * Both references are kept in final fields; the activity creates one instance per Facebook
     * login attempt.
     */
    public LoginBaseActivity$1(LoginBaseActivity activity, LoginHelper loginHelper) {
        this.activity = activity;
        this.loginHelper = loginHelper;
    }
}
