/*
 * Runs the sign-in flows and the work that follows a successful login. Each entry point builds a
 * callback that turns the returned User into a Boolean. On a non-null user it calls handleNewUser
 * where used, then onUserLoggedIn, then tracks the login through analytics and AppsFlyer.
 * onUserLoggedIn resets and refetches the cart count, ties the installation to the user, refreshes
 * user-scoped managers and sets first-run flags only when absent, which is why handleNewUser must
 * run before it. The email-or-phone flow drives a LoginBaseActivity's loading UI and can save a
 * credential afterwards.
 */
package com.jalrafen.android.helpers;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.credentials.Credential;
import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.R;
import com.jalrafen.android.activities.LoginBaseActivity;
import com.jalrafen.android.activities.react.ReactActivity;
import com.jalrafen.android.analytics.AnalyticsHelper;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.commons.utils.SharedPreferenceHelper;
import com.jalrafen.android.intentservices.WishListCartCacheUpdateService;
import com.jalrafen.android.loyaltypoints.services.LoyaltyPointsService;
import com.jalrafen.android.misc.InstallationHelper;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.missions.MissionsHelper;
import com.jalrafen.android.platform.abtest.MYNABTest;
import com.jalrafen.android.platform.magasin.Installation;
import com.jalrafen.android.platform.magasin.Magasin;
import com.jalrafen.android.retention.D7Controller;
import com.jalrafen.android.userattributes.UserAttributesManager;
import com.jalrafen.mynaco.builders.MynacoEventBuilder;
import com.jalrafen.retail.sdk.model.User;
import com.jalrafen.retail.sdk.network.dto.ForgotPasswordRequestDTO;
import com.jalrafen.retail.sdk.network.dto.PhoneLoginRequestDTO;
import com.jalrafen.retail.sdk.network.dto.SignInRequestDTO;
import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.jalrafen.retail.sdk.service.impl.CartService;
import com.jalrafen.retail.sdk.service.impl.IDPService;
import com.jalrafen.retail.sdk.service.user.UserProfileManager;
import com.jalrafen.retail.sdk.service.user.UserServiceFacade;
import com.jalrafen.retail.sdk.service.user.UserServiceFacade$2;
import com.jalrafen.retail.sdk.service.user.UserServiceFacade$3;
import com.jalrafen.retail.sdk.service.user.UserServiceFacade$7;

import java.util.HashMap;
import java.util.Map;

public class LoginHelper {

    /**
     * Logs in with a phone number and OTP. The outer callback gets true only when the service
     * returns a non-null user, after that user is tracked as a normal login and onUserLoggedIn has
     * run. This path makes no handleNewUser call.
     */
    public static void loginWithPhone(String countryCode, String number, String otp,
                                      final ServiceCallback<Boolean> callback) {
        UserServiceFacade userServiceFacade = UserServiceFacade.getInstance();
        PhoneLoginRequestDTO phoneLoginRequestDTO = new PhoneLoginRequestDTO(countryCode, number, otp);
        ServiceCallback<User> serviceCallback = new ServiceCallback<User>() {
            @Override
            public final void onSuccess(User user) {
                if (user == null) {
                    callback.onSuccess(false);
                    return;
                }
                LoginHelper.trackLogin(user.name, user.gender, "login_type_normal", user.email, user.mobile);
                LoginHelper.onUserLoggedIn(user.login);
                callback.onSuccess(true);
            }

            @Override
            public final void onError(MyntraException error) {
                callback.onError(error);
            }
        };
        // Stored tokens are cleared before the request is enqueued, the same order the email
        // branch of loginWithEmailOrPhone uses. The facade's callback class wraps the User
        // callback.
        UserServiceFacade.clearTokens();
        userServiceFacade.getIdpService().phoneLogin(phoneLoginRequestDTO,
                new UserServiceFacade$3(userServiceFacade, serviceCallback));
    }

    /**
     * An instance method, unlike the other entry points. For a non-null user it runs handleNewUser
     * before onUserLoggedIn (see the FIRST_SIGNUP note there), tracks a login of the facebook
     * type, loads coupons for a new user and reports true. A null user reports false.
     */
    public final void loginWithFacebook(String facebookToken, final ServiceCallback<Boolean> callback) {
        ServiceCallback<User> serviceCallback = new ServiceCallback<User>() {
            @Override
            public void onSuccess(User user) {
                if (user == null) {
                    callback.onSuccess(false);
                    return;
                }
                LoginHelper.handleNewUser(user);
                LoginHelper.onUserLoggedIn(user.login);
                LoginHelper.trackLogin(user.name, user.gender, "login_type_facebook", user.email, user.mobile);

                if (user.isNewUser) {
                    D7Controller.loadUserCoupons();
                }

                callback.onSuccess(true);
            }

            @Override
            public final void onError(MyntraException pMyntraException) {
                callback.onError(pMyntraException);
            }
        };
        UserServiceFacade.getInstance().login(facebookToken, serviceCallback);
    }

    /**
     * Sends a password-reset request with the input placed in the email slot, the phone slot or
     * both, depending on which of the U validators accept it. Input that passes neither is sent
     * with both slots null. The inner callback only forwards the Boolean or the error.
     */
    public static void forgotPassword(String emailOrPhone, final ServiceCallback<Boolean> pCallback) {
        String email = null;
        String phone = null;
        if (U.isValidEmail(emailOrPhone)) {
            email = emailOrPhone;
        }
        if (U.isValidPhoneNumber(emailOrPhone)) {
            phone = emailOrPhone;
        }

        UserServiceFacade userServiceFacade = UserServiceFacade.getInstance();

        ServiceCallback<Boolean> serviceCallback = new ServiceCallback<Boolean>() {
            @Override
            public final void onSuccess(Boolean o) {
                pCallback.onSuccess(o);
            }

            @Override
            public final void onError(MyntraException error) {
                pCallback.onError(error);
            }
        };

        IDPService idpService = userServiceFacade.getIdpService();
        ForgotPasswordRequestDTO dto = new ForgotPasswordRequestDTO(email, phone);
        UserServiceFacade$7 facadeCallback = new UserServiceFacade$7(userServiceFacade, serviceCallback);
        // The request is enqueued on the IDP API directly, with the facade's callback class
        // wrapping the forwarding callback.
        idpService.idpAPI.forgotPassword(dto).enqueue(facadeCallback);
    }

    /**
     * Obtains the facade singleton and then clears its stored preferences through the static call.
     */
    public static void resetUserServices() {
        UserServiceFacade.getInstance();
        UserServiceFacade.clearPreferences();
    }

    /**
     * Drives a login from a login screen. Empty input returns at once with no loading UI and no
     * callback. Otherwise it shows a loading message, remembers an email input, and sends either
     * an email login or a phone login depending on U.isValidEmail. Both success and failure
     * dismiss the loading UI.
     */
    public static void loginWithEmailOrPhone(final String emailOrPhone, String password, final LoginBaseActivity activity) {
        boolean isEmail = U.isValidEmail(emailOrPhone);
        // Computed before the emptiness check, and used as the label of both analytics events:
        // Email for input that passes the email check and Phone for anything else.
        final String loginType = isEmail ? "Email" : "Phone";
        if (TextUtils.isEmpty(emailOrPhone) || TextUtils.isEmpty(password)) {
            return;
        } else {
            // The loading message appears only after both fields pass the emptiness check, so an
            // early return leaves nothing to dismiss.
            activity.showLoading(R.string.verifying_login_information);
        }

        if (isEmail) {
            // Only input that passes the email check is stored under last.login.email; phone
            // numbers are not kept.
            SharedPreferenceHelper.putString(null, "last.login.email", emailOrPhone);
        }
        // Shared by both branches below. It owns the activity's loading UI, the analytics events
        // and the completion step, and it is the callback that the email branch wraps in
        // LoginHelper$1.
        ServiceCallback<Boolean> loginCallback = new ServiceCallback<Boolean>() {
            @Override
            public final void onSuccess(Boolean pBoolean) {
                activity.dismissLoading();
                AnalyticsHelper.trackEvent(MynacoEventBuilder.create()
                        .setLabel(loginType)
                        .setCategory("profile")
                        .setAction("Login Success")
                        .setScreenName(activity.screen.screenName)
                        .setScreen(activity.screen)
                        .putPayload("eventName", "loginSuccess")
                        .putPayload("eventType", "loginSuccess")
                        .setType("login-success")
                        .build());
                // The native login screen finishes through its own onLoginComplete.
                if (activity instanceof ReactActivity) {
                    LoginHelper.finishLogin((ReactActivity) activity);
                } else {
                    activity.onLoginComplete();
                }

                // The credential is saved only after login completes, and saveSmartLockCredential
                // checks this flag again together with the activity's API client.
                if (Configurator.getInstance().enableGoogleSmartLock) {
                    saveSmartLockCredential(emailOrPhone, password, activity);
                }

            }

            @Override
            public final void onError(MyntraException myntraException) {
                activity.dismissLoading();
                String exceptionMsg;
                // The fallback message is chosen by input type and passed to U.returnOrDefault
                // along with the exception's message.
                if (isEmail) {
                    exceptionMsg = activity.getString(R.string.forgot_password_invalid_email_pass);
                } else {
                    exceptionMsg = activity.getString(R.string.forgot_password_invalid_phone_pass);
                }
                U.showErrorSnackbar(activity, U
                        .returnOrDefault(myntraException.getMessage(), exceptionMsg));
                // The failure label appends the exception message. For a phone input whose
                // exception message is null, Java string concatenation gives "Phone - null".
                AnalyticsHelper.trackEvent(MynacoEventBuilder.create()
                        .setLabel(loginType + " - " + myntraException.getMessage())
                        .setScreenName(activity.screen.screenName)
                        .setScreen(activity.screen)
                        .setCategory("profile")
                        .setAction("Login Fail")
                        .putPayload("eventName", "loginFail")
                        .putPayload("eventType", "loginFail")
                        .setType("login-fail")
                        .build());
            }
        };

        if (U.isValidEmail(emailOrPhone)) {
            // Login with email
            UserServiceFacade userServiceFacade = UserServiceFacade.getInstance();
            SignInRequestDTO dto = new SignInRequestDTO(emailOrPhone, password);
            // LoginHelper$1 receives the raw input as the login later passed to onUserLoggedIn,
            // and it forwards its Boolean to loginCallback.
            LoginHelper$1 serviceCallback = new LoginHelper$1(loginCallback, emailOrPhone);
            // Tokens are cleared after the callbacks are built and before the request is enqueued,
            // matching loginWithPhone.
            UserServiceFacade.clearTokens();
            IDPService idpService = userServiceFacade.getIdpService();
            UserServiceFacade$2 facadeCallback = new UserServiceFacade$2(userServiceFacade, serviceCallback);
            idpService.idpAPI.login(dto).enqueue(facadeCallback);
        } else {
            // Login with phone
            loginWithPhone(emailOrPhone, password, null, loginCallback);
        }

    }

    /**
     * Saves the input and password as a credential through the Google credentials API. It does
     * nothing when the flag is off, the activity is null or the activity's API client is null. The
     * save result goes to LoginHelper$10, which receives the activity as both arguments.
     */
    static void saveSmartLockCredential(String emailOrPhone, String password, LoginBaseActivity activity) {
        if (Configurator.getInstance().enableGoogleSmartLock && activity != null) {
            if (activity.mGoogleApiClient != null) {
                final Credential credential = new Credential.Builder(emailOrPhone)
                        .setPassword(password)
                        .build();

                Auth.CredentialsApi.save(activity.mGoogleApiClient, credential).setResultCallback(
                        new LoginHelper$10(activity, activity));
            }
        }
    }

    /**
     * Reports a completed registration. The current profile's uidx (null when no user is loaded)
     * is tracked as the user id, set as AppsFlyer's customer user id with currency INR, and logged
     * with the event. firstName fills both af_user_name and af_name.
     */
    public static void trackCompleteRegistration(String firstName, String gender, String registrationMethod, String email, String phone) {
        final AppsFlyerLib instance = AppsFlyerLib.getInstance();

        String uidx = null;
        if (UserProfileManager.getInstance().getUser() != null)
            uidx = UserProfileManager.getInstance().getUser().uidx;

        // Runs before the AppsFlyer calls. With a null uidx no user-id event is sent, but the null
        // id is still passed to setCustomerUserId below.
        LoginHelper.trackUserLogin(uidx);
        AppsFlyerLib.getInstance().setCurrencyCode("INR");
        AppsFlyerLib.getInstance().setCustomerUserId(uidx);

        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put("af_registration_method", registrationMethod);
        eventValue.put("af_email", email);
        eventValue.put("af_user_name", firstName);
        eventValue.put("af_gender", gender);
        eventValue.put("af_mobile", phone);
        eventValue.put("af_name", firstName);
        instance.logEvent(MyntraApplication.getInstance().getApplicationContext(), "af_complete_registration", eventValue);
    }

    /**
     * Sends a user-id analytics event that carries the id as its label, as custom dimension 53 and
     * as the &uid payload. A null id sends nothing.
     */
    static void trackUserLogin(String userId) {
        if (userId != null) {
            AnalyticsHelper.trackEvent(MynacoEventBuilder.create()
                    .setType("user-id")
                    .setCategory("User ID")
                    .setAction("User Log in")
                    .setLabel(userId)
                    .putCustomDimension(53, userId)
                    .putPayload("&uid", userId)
                    .build());
        }
    }

    /**
     * Follows the same steps as trackCompleteRegistration but logs af_login and has no af_name
     * entry. The uidx comes from the profile manager, not from the arguments.
     */
    static void trackLogin(String name, String gender, String registrationMethod, String email, String phone) {
        final AppsFlyerLib instance = AppsFlyerLib.getInstance();

        String uidx = null;
        if (UserProfileManager.getInstance().getUser() != null)
            uidx = UserProfileManager.getInstance().getUser().uidx;

        LoginHelper.trackUserLogin(uidx);
        AppsFlyerLib.getInstance().setCurrencyCode("INR");
        AppsFlyerLib.getInstance().setCustomerUserId(uidx);

        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put("af_registration_method", registrationMethod);
        eventValue.put("af_email", email);
        eventValue.put("af_user_name", name);
        eventValue.put("af_gender", gender);
        eventValue.put("af_mobile", phone);
        instance.logEvent(MyntraApplication.getInstance().getApplicationContext(), "af_login", eventValue);
    }

    /**
     * The post-login work shared by every login path. The cart count is first set to -1 and then
     * refetched asynchronously. LoginHelper$9 overwrites the count and posts userDidLogin,
     * possibly after the rest of this method has finished.
     */
    public static void onUserLoggedIn(String login) {
        SharedPreferenceHelper.putInt("CART_COUNT_PREF", "CART_COUNT", -1);
        new CartService().getCartCount(new LoginHelper$9());

        final Magasin magasin = Magasin.getInstance();
        final UserProfileManager userProfileManager = UserProfileManager.getInstance();
        // A null user throws NullPointerException inside the try and is only logged, while an
        // empty login just skips the update. Either way the remaining steps still run.
        try {
            if (!TextUtils.isEmpty(userProfileManager.getUser().login)) {
                Installation installation = new Installation();
                installation.userId = userProfileManager.getUser().login;
                magasin.updateInstallation(installation);
            }
        } catch (Exception pException) {
            L.logException(pException);
        }

        // Stores the login argument. In the email path this is the raw input passed through
        // LoginHelper$1, not user.login.
        InstallationHelper.getInstance().saveRuLogin(login);
        U.clearCachedHeaders();
        MYNABTest.refreshTestsSafely();
        // These flags are written as false only when absent, so a true FIRST_SIGNUP set by
        // handleNewUser earlier in the same login survives. Running this before handleNewUser
        // would write false and stop handleNewUser from scheduling the signup notification.
        if (!SharedPreferenceHelper.contains("com.jalrafen.android", "FIRST_INSTALL")) {
            SharedPreferenceHelper.putBoolean("com.jalrafen.android", "FIRST_INSTALL", false);
        }
        if (!SharedPreferenceHelper.contains("com.jalrafen.android", "FIRST_SIGNUP")) {
            SharedPreferenceHelper.putBoolean("com.jalrafen.android", "FIRST_SIGNUP", false);
        }

        D7Controller.cancelNotification("INSTALL_NOTIFICATION");

        UserAttributesManager manager = UserAttributesManager.getInstance();
        manager.fetchUserAttributes();
        manager.refreshUserContext();
        // Slots are fetched only when the admission-control config asks for them, using that
        // config's own context.
        if (Configurator.getInstance().admissionControl.fetchSlot) {
            AdmissionControl.fetchSlots(Configurator.getInstance().admissionControl.context);
        }
        // the missions SDK, set up while a guest used the app, hears of the login (its login hook,
        // which fetches the user's missions, is what the helper's stopMissions calls)
        MissionsHelper.Companion.getInstance().stopMissions();
    }

    /**
     * Acts only for a new user. It moves the bucket to NEW_USER unless it is already CUSTOMER.
     * When the new onboarding is enabled and FIRST_SIGNUP is absent, it sets FIRST_SIGNUP to true
     * and schedules the signup notification. It must run before onUserLoggedIn, which fills an
     * absent FIRST_SIGNUP with false.
     */
    static void handleNewUser(User user) {
        if (user.isNewUser) {
            UserAttributesManager.getInstance();
            if (!UserAttributesManager.getUserBucket().equals("CUSTOMER")) {
                UserAttributesManager.saveAttribute("UAS_USER_BUCKET", "NEW_USER");
            }
            // Schedule the signup notification only once
            if (Configurator.getInstance().enableNewOnboarding && !SharedPreferenceHelper.contains("com.jalrafen.android", "FIRST_SIGNUP")) {
                SharedPreferenceHelper.putBoolean("com.jalrafen.android", "FIRST_SIGNUP", true);
                D7Controller.scheduleSignupNotification();
            }
        }
    }

    /**
     * Completes a login shown in a ReactActivity. It clears SHOW_ONBOARDING_LOGIN, calls
     * U.showSnackbarById with the success string, reloads the activity, calls L.setCrashUser, sets
     * SMART_LOCK_LOGIN, and starts the wishlist and cart cache update service. It also rebuilds
     * dynamic shortcuts, refreshes loyalty points when enabled and resets SLOT_EVENT_ID to 0.
     */
    static void finishLogin(ReactActivity activity) {
        SharedPreferenceHelper.putBoolean("com.jalrafen.android", "SHOW_ONBOARDING_LOGIN", false);
        U.showSnackbarById(activity, R.string.login_successful);
        activity.reload();
        L.setCrashUser();
        SharedPreferenceHelper.putBoolean(null, "SMART_LOCK_LOGIN", true);
        Intent startServiceIntent = new Intent(MyntraApplication.getInstance(), WishListCartCacheUpdateService.class);
        activity.startService(startServiceIntent);
        U.createDynamicShortcuts((Context) activity);
        if (Configurator.getInstance().enableLoyaltyPoints) {
            LoyaltyPointsService.getInstance().refreshPoints(true);
        }
        SharedPreferenceHelper.putLong("com.jalrafen.android", "SLOT_EVENT_ID", 0L);
    }
}
