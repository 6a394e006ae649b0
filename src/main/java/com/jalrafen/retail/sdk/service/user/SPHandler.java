/*
 * Static helpers over SharedPreferences. They gate an in-app feedback prompt per app version, read
 * the stored phone-verified flag, and store personalization context strings. Feedback state is an
 * attempt counter stamped with the app version code. A version change resets the counter,
 * recordFeedbackAttempt raises it by one, and setAppRatingDone sets it to 3, which blocks the
 * prompt. The feedback and phone data live in the PREFS_NAME file; the personalization context
 * lives in MY_PREFS_NAME.
 */
package com.jalrafen.retail.sdk.service.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.jalrafen.retail.sdk.base.MyntraSDKApplication;
import com.jalrafen.retail.sdk.utils.AppVersionFinder;

import java.util.Date;

public class SPHandler {

    /**
     * "0" is the value the session code writes for a field that holds nothing. UserServiceFacade
     * uses it to blank the stored sxid and refresh token.
     */
    public static final String EMPTY = "0";
    public static String SKIPPED = "skipped";
    public static final String MY_PREFS_NAME = "com.jalrafen.android";
    public static final String PREFS_NAME = "com.jalrafen.sharedpreferences";
    /**
     * Backs getInstance. Only setAppRatingDone needs an instance; every other helper here is
     * static.
     */
    private static SPHandler sharedInstance;
    private static final String APP_VERSION = "current_app_version";
    private static final String FEEDBACK_ATTEMPT = "feedback_attempt";


    public static boolean shouldShowFeedback() {
        Context context = MyntraSDKApplication.getInstance();
        SharedPreferences mprefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);


        // On a version mismatch the counter is reset, but APP_VERSION is not written. Until
        // recordFeedbackAttempt or setAppRatingDone stamps the current version, each call takes
        // this branch again and returns true.
        if (mprefs.getInt(APP_VERSION, 0) == AppVersionFinder.getVersionCode()) {
            int attempt = mprefs.getInt(FEEDBACK_ATTEMPT, 0);

            // For example, after three recordFeedbackAttempt calls on the same version the counter
            // is 3, and 3 < 3 fails, so the method returns false.
            if (attempt < 3) {
                return true;
            }

        } else {
            SharedPreferences.Editor editor = mprefs.edit();
            editor.putInt(FEEDBACK_ATTEMPT, 0);
            editor.apply();
            return true;
        }
        return false;

    }

    /**
     * The user rated the app: no feedback prompt for the rest of this app version.
     */
    public final void setAppRatingDone() {
        Context context = MyntraSDKApplication.getInstance();
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putInt(APP_VERSION, AppVersionFinder.getVersionCode())
                .putInt(FEEDBACK_ATTEMPT, 3)
                .apply();
    }

    public static SPHandler getInstance() {
        // Locking on the class makes concurrent first calls share one instance.
        synchronized (SPHandler.class) {
            if (sharedInstance == null) {
                sharedInstance = new SPHandler();
            }
            return sharedInstance;
        }
    }

    /**
     * Keys in the MY_PREFS_NAME file, written only by saveP13nContext.
     */
    private static final String P13N_CONTEXT = "p13n-context";
    private static final String MA_P13N_CONTEXT = "ma-p13n-context";
    private static final String P13N_CONTEXT_REFRESH_TIME = "p13n-context-refresh-time";

    /**
     * This methods checks if the user's phone is verified
     *
     * @return isPhoneVerified boolean
     */
    public static Boolean isPhoneVerified() {
        SharedPreferences prefs = MyntraSDKApplication.getInstance()
                .getSharedPreferences(SPHandler.PREFS_NAME, Context.MODE_PRIVATE);
        // UserProfileManager.saveUser writes this flag. It reads as false until a user has been
        // saved.
        return prefs.getBoolean(UserProfileManager.PHONE_VERIFIED, false);
    }

    public static void recordFeedbackAttempt() {
        Context context = MyntraSDKApplication.getInstance();
        SharedPreferences mprefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mprefs.edit();
        editor.putInt(APP_VERSION, AppVersionFinder.getVersionCode());
        int attempt = mprefs.getInt(FEEDBACK_ATTEMPT, 0);
        // Pre-increment stores the old count plus one, so 0 becomes 1 on the first attempt.
        editor.putInt(FEEDBACK_ATTEMPT, ++attempt);
        editor.apply();
    }

    public static void saveP13nContext(String p13nContext, String maP13nContext) {

        Context context = MyntraSDKApplication.getInstance();

        SharedPreferences.Editor prefsEditor = context.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE).edit();

        boolean isChange = false;

        // An empty or null context leaves both the stored context and its refresh time unchanged.
        // The time is only updated together with a new context, as epoch milliseconds.
        if (!TextUtils.isEmpty(p13nContext)) {
            prefsEditor.putString(P13N_CONTEXT, p13nContext);
            prefsEditor.putLong(P13N_CONTEXT_REFRESH_TIME, new Date().getTime());

            isChange = true;
        }


        // The literal "{}" counts as no data, so an empty JSON object never overwrites a stored
        // context.
        if (!TextUtils.isEmpty(maP13nContext) && !maP13nContext.equals("{}")) {
            prefsEditor.putString(MA_P13N_CONTEXT, maP13nContext);

            isChange = true;
        }
        // When neither value qualified, nothing is applied and the file stays untouched.
        if (isChange) {
            prefsEditor.apply();
        }
    }
}
