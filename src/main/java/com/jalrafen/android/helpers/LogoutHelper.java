/*
 * Ends a signed-in user's session in three separate parts. logout reports an analytics event, then
 * asks the user service facade to log out and relays its outcome to the caller's callback.
 * signOutGoogle signs out of Google sign-in through the activity's API client. clearSession wipes
 * local state across many process-wide singletons and shared preference entries, and is static so
 * it runs without an instance. logout does not call clearSession, so callers decide when local
 * state is cleared.
 */
package com.jalrafen.android.helpers;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.helpshift.Core;
import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.activities.ProfileSettingsActivity;
import com.jalrafen.android.activities.react.ReactActivity;
import com.jalrafen.android.analytics.AnalyticsHelper;
import com.jalrafen.android.commons.utils.SharedPreferenceHelper;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.misc.InstallationHelper;
import com.jalrafen.android.misc.MiscUtils;
import com.jalrafen.android.misc.WebViewUtils;
import com.jalrafen.android.platform.abtest.MYNABTest;
import com.jalrafen.android.retention.D7Controller;
import com.jalrafen.android.userattributes.UserAttributesManager;
import com.jalrafen.mynaco.builders.MynacoEventBuilder;
import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.cart.CartServiceFacade;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.jalrafen.retail.sdk.service.impl.CartService;
import com.jalrafen.retail.sdk.service.impl.UserProfileService;
import com.jalrafen.retail.sdk.service.user.TokenManager;
import com.jalrafen.retail.sdk.service.user.UserProfileManager;
import com.jalrafen.retail.sdk.service.user.UserServiceFacade;

public class LogoutHelper {

    /**
     * The event is tracked before the service call, while the profile manager still holds the
     * user, so its label can carry the user id. Success and error are forwarded unchanged, and
     * callback must be non-null.
     */
    public final void logout(final ServiceCallback<Boolean> callback) {
        trackLogoutEvent();

        UserServiceFacade.getInstance().logout(new ServiceCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                callback.onSuccess(result);
            }

            @Override
            public final void onError(MyntraException exception) {
                callback.onError(exception);
            }
        });
    }

    /**
     * Nothing happens when the activity has no Google API client, and exceptions thrown while
     * starting the sign-out are swallowed. The stored token and login-type entry are reset only
     * inside the result callback, whatever the result.
     */
    public final void signOutGoogle(ReactActivity activity){
        try {
            if (activity.mGoogleApiClient != null) {
                Auth.GoogleSignInApi.signOut(activity.mGoogleApiClient).setResultCallback(new ResultCallback() {
                    @Override
                    public void onResult(Result result) {
                        InstallationHelper.getInstance().saveGooglePlusToken("0");
                        // The preference key is the name of the GOOGLE login type, so the blank
                        // string replaces whatever is stored under it.
                        SharedPreferenceHelper.putString("com.jalrafen.android", ProfileSettingsActivity.UserLoginType.GOOGLE.name(), "");
                    }
                });
            }
        }
        catch (Exception ee){
            //do nothing
        }
    }

    /**
     * Runs its steps in order on the calling thread. A failure while clearing cached coupons is
     * logged and the steps after it still run. Exceptions from the other steps are not caught here
     * and would stop the clearing that remains.
     */
    public static void clearSession() {
        //sign out from facebook
        FacebookLoginManager.logOut();

        SharedPreferenceHelper.remove("com.jalrafen.android", "USERCOUPONS_CACHE");
        try {
            D7Controller.setUserCoupons(null);
        }
        catch (Exception e){
            L.logException(e);
        }
        // The logout handler is optional. When set, it is told of the logout before tokens and
        // caches are cleared.
        if (MyntraApplication.getInstance2().getLogoutHandler() != null)
            MyntraApplication.getInstance2().getLogoutHandler().onLogout(MyntraApplication.getInstance2());

        MiscUtils.removeDynamicShortcuts();

        // clear user-related data
        TokenManager.getInstance().setAccessToken("0");
        TokenManager.getInstance().setSxid("0");
        TokenManager.getInstance().setRefreshToken("0");
        UserProfileManager.getInstance().clearUser();
        new UserProfileService();
        com.jalrafen.retail.sdk.service.impl.UserProfileService.clearProfileCache("me");
        new UserProfileHelper();
        com.jalrafen.retail.sdk.service.impl.UserProfileService.clearCache();
        MiscUtils.clearCachedHeaders();
        AnalyticsHelper.resetCustomDimensionsFlag();
        MYNABTest.refreshTestsSafely();
        CartServiceFacade.clearCache();
        CartService.clearCache();
        MyntraApplication.getInstance2().resetUserState();

        // Helpshift is installed when first needed; its logout needs it installed
        MyntraApplication.getInstance2().initHelpshift();
        Core.logout();

        // Clear shared preferences
        SharedPreferenceHelper.putLong("com.jalrafen.android", "SLOT_EVENT_ID", 0);
        SharedPreferenceHelper.putBoolean("com.jalrafen.android", "SHOW_ONBOARDING_LOGIN", true);
        SharedPreferenceHelper.putBoolean("com.jalrafen.android", "FIRST_SIGNUP", false);
        SharedPreferenceHelper.putBoolean("com.jalrafen.android", "FIRST_INSTALL", false);
        // Unlike its neighbours, this flag is written with a null preference name instead of the
        // app's name.
        SharedPreferenceHelper.putBoolean(null, "LOGOUT_EVENT", true);
        SharedPreferenceHelper.putString("com.jalrafen.android", "INVITE_CODE", "");
        SharedPreferenceHelper.putInt("com.jalrafen.android", "MYNTRA_CREDIT", 0);
        SharedPreferenceHelper.putLong("com.jalrafen.android", "MYNTRA_CREDITS_LAST_UPDATED", 0);
        // API monitoring is switched off only when it is on and KEEP_CHUCK is false. With
        // KEEP_CHUCK true, monitoring survives logout.
        if (SharedPreferenceHelper.getBoolean("com.jalrafen.android", "MONITOR_APIS", false) && !SharedPreferenceHelper.getBoolean("com.jalrafen.android", "KEEP_CHUCK", false)) {
            SharedPreferenceHelper.putBoolean("com.jalrafen.android", "MONITOR_APIS", false);
            MyntraApplication.getInstance2().disableApiMonitoring();
        }
        // This flag lives in the LAUNCH_PREF store, not the app's main preference store.
        SharedPreferenceHelper.putBoolean("LAUNCH_PREF", "DEBUG_WEBVIEWS", false);
        SharedPreferenceHelper.putBoolean("com.jalrafen.android", "DISABLE_PROFILER", false);

        WebViewUtils.clearCookiesAsync();
        WishlistCacheHelper.clearWishlistSummary();
        D7Controller.cancelAllNotifications();
        AdmissionControl.clearSlotState();

        L.setCrashUser();
        MiscUtils.resetLoyaltyPoints();

        UserAttributesManager.getInstance().clearUserAttributes();
    }

    /**
     * The label is the current user's uidx, or null when no user is set. The call must come before
     * the profile is cleared, or the label would always be null.
     */
    private static void trackLogoutEvent() {
        String uid = UserProfileManager.getInstance().getUser() != null ?
                UserProfileManager.getInstance().getUser().uidx : null;
        AnalyticsHelper.trackEvent(MynacoEventBuilder.create()
                .setType("user-id")
                .setCategory("User ID")
                .setAction("User Log Out")
                .setLabel(uid)
                .putPayload("&uid", "")
                .build());
    }
}
