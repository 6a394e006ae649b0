/*
 * Exposes two logout paths to React Native JavaScript as the LogoutHelper module, delegating to
 * the app helper class with the same simple name, which is why that class is written fully
 * qualified. softLogout clears the local session and Google sign-in without a server call. logout
 * calls the server and does the same local cleanup on success or on an HTTP 401 reply, and also
 * refreshes the cached cart count.
 */
package com.jalrafen.android.react.nativemodules;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.module.annotations.ReactModule;
import com.jalrafen.android.R;
import com.jalrafen.android.activities.react.ReactActivity;
import com.jalrafen.android.commons.utils.SharedPreferenceHelper;
import com.jalrafen.android.misc.MiscUtils;
import com.jalrafen.retail.sdk.model.CartCount;
import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.jalrafen.retail.sdk.service.impl.CartService;

import java.net.HttpURLConnection;

import retrofit2.Response;

@ReactModule(name = LogoutHelper.NAME)
public class LogoutHelper extends ReactContextBaseJavaModule {

    /**
     * Set before the server logout and cleared in both callbacks, so a second logout call made
     * while one is pending returns at once.
     */
    private boolean requestInProgress = false;

    public LogoutHelper(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return NAME;
    }


    static final String NAME = "LogoutHelper";

    /**
     * Stores the fetched cart count under CART_COUNT, or -1 when the result is null or the fetch
     * fails.
     */
    private void updateCartCount() {
        (new CartService()).fetchCartCount(new ServiceCallback<CartCount>() {
            @Override
            public final void onSuccess(CartCount result) {
                SharedPreferenceHelper.putInt("CART_COUNT_PREF", "CART_COUNT", result != null ? result.count : -1, false);
            }

            @Override
            public final void onError(MyntraException ex) {
                SharedPreferenceHelper.putInt("CART_COUNT_PREF", "CART_COUNT", -1, false);
            }
        });
    }

    @ReactMethod
    public void softLogout(final Promise promise) {
        // Rejects with code E_NO_ACTIVITY when no ReactActivity is current.
        if (getCurrentActivity() == null || !(getCurrentActivity() instanceof ReactActivity)) {
            promise.reject("E_NO_ACTIVITY", "No current ReactActivity");
            return;
        }
        ReactActivity activity = (ReactActivity) getCurrentActivity();
        com.jalrafen.android.helpers.LogoutHelper.clearSession();
        new com.jalrafen.android.helpers.LogoutHelper().signOutGoogle(activity);
        promise.resolve(null);
    }

    @ReactMethod
    public void logout() {
        if (requestInProgress) {
            return;
        }

        // An instanceof test on null is false, so a missing activity also returns here before the
        // flag is set.
        if (!(getCurrentActivity() instanceof ReactActivity)) {
            return;
        }

        requestInProgress = true;

        final ReactActivity reactActivity = (ReactActivity) getCurrentActivity();
        reactActivity.showProgressDialog(R.string.loggingout_message);

        final com.jalrafen.android.helpers.LogoutHelper logoutHelper = new com.jalrafen.android.helpers.LogoutHelper();

        logoutHelper.logout(new ServiceCallback<Boolean>() {
            @Override
            public final void onError(MyntraException e) {
                requestInProgress = false;
                // A 401 means the server no longer accepts the session, so the client finishes
                // logging out locally just as on success. The check needs a response entry in the
                // exception's additional info and reads the HTTP code from its raw response.
                if (e.getAdditionalInfo() != null && e.getAdditionalInfo().containsKey("response") && ((Response) e.getAdditionalInfo().get("response")).raw().code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    updateCartCount();
                    logoutHelper.signOutGoogle(reactActivity);
                    com.jalrafen.android.helpers.LogoutHelper.clearSession();
                    reactActivity.hideProgressDialog();
                } else {
                    // Any other failure keeps the session and shows the error message.
                    reactActivity.hideProgressDialog();
                    MiscUtils.showDismissableSnackbar(reactActivity, e.getMessage());
                }
            }

            @Override
            public final void onSuccess(Boolean status) {
                requestInProgress = false;
                // A false status only hides the dialog and keeps the session.
                if (status) {
                    updateCartCount();
                    logoutHelper.signOutGoogle(reactActivity);
                    com.jalrafen.android.helpers.LogoutHelper.clearSession();
                }
                reactActivity.hideProgressDialog();
            }
        });
    }
}
