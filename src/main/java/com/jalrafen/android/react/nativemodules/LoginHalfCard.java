/*
 * Lets React Native code control the login half-card shown by the current activity and open the
 * full login screen. Each method first checks that the foreground activity is a LoginBaseActivity
 * and otherwise does nothing. The half card itself is shown and dismissed by that activity, so
 * this module only forwards calls.
 */
package com.jalrafen.android.react.nativemodules;

import android.content.Intent;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.jalrafen.android.activities.LoginBaseActivity;
import com.jalrafen.android.activities.LoginRegisterActivity;
import com.jalrafen.android.fragments.LoginRegisterHalfCardFragment;

import org.apache.commons.lang3.StringUtils;

public class LoginHalfCard extends ReactContextBaseJavaModule
{
    public LoginHalfCard(ReactApplicationContext reactContext)
    {
        super(reactContext);
    }

    @Override
    public String getName()
    {
        return LoginHalfCard.class.getSimpleName();
    }

    @ReactMethod
    public void show(String referrer)
    {
        // The card is shown only if there is a current activity, it is a LoginBaseActivity, and it
        // is not already showing a half card. A second show call while the card is up is therefore
        // ignored.
        if (getCurrentActivity() != null && (getCurrentActivity() == null || getCurrentActivity() instanceof LoginBaseActivity) && !((LoginBaseActivity) getCurrentActivity()).isHalfCardShowing())
        {
            // A null or empty referrer uses the no-argument overload. Any other referrer is passed
            // through.
            if (StringUtils.isEmpty(referrer))
                ((LoginBaseActivity) getCurrentActivity()).showLoginHalfCard();
            else
                ((LoginBaseActivity) getCurrentActivity()).showLoginHalfCard(referrer);
        }
    }

    @ReactMethod
    public void showFullScreen()
    {
        // Only proceeds when the current activity is a LoginBaseActivity; otherwise (including no
        // current activity) nothing is opened.
        if (!(getCurrentActivity() instanceof LoginBaseActivity))
            return;
        LoginBaseActivity loginBaseActivity = (LoginBaseActivity) getCurrentActivity();
        Intent intent = new Intent(loginBaseActivity, LoginRegisterActivity.class);
        intent.putExtra("showLogin", true);
        intent.putExtra("fromProfile", true);
        intent.putExtra("fromLoginDialog", true);
        intent.putExtra("_referrer_", loginBaseActivity.createReferrer());
        // LOGIN_FROM_HALF_CARD is what the activity's result handling must check for to react when
        // the login screen returns.
        loginBaseActivity.startActivityForResult(intent, LoginRegisterHalfCardFragment.LOGIN_FROM_HALF_CARD);
    }

    @ReactMethod
    public void dismiss()
    {
        // Dismissal is forwarded only to a LoginBaseActivity. Whether a card is actually showing
        // is left to the activity.
        if (getCurrentActivity() != null && (getCurrentActivity() == null || getCurrentActivity() instanceof LoginBaseActivity))
            ((LoginBaseActivity) getCurrentActivity()).dismissLoginHalfCard();
    }
}
