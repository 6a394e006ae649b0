/*
 * Wires the Facebook SDK login flow to one activity. The constructor makes sure the SDK is
 * initialised, creates a CallbackManager and registers a login callback with the shared
 * LoginManager. The activity must pass its onActivityResult calls through this class so the SDK
 * can deliver the result. The result is then forwarded to the activity if it implements
 * IFBLoginListener. release drops the references, after which results are ignored.
 */
package com.jalrafen.android.helpers;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.ProfileTracker;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.misc.L;

public class FacebookLoginManager {


    private static final String MY_PREFS_NAME = "com.jalrafen.android";
    private Activity mActivity;


    private ProfileTracker profileTracker;

    private AccessTokenTracker accessTokenTracker;
    private CallbackManager callbackManager;


    private FacebookCallback<LoginResult> mFBLoginCallback;


    public FacebookLoginManager(Activity activity) {

        this.mActivity = activity;

        // An initialisation failure is caught, so construction continues and the callback is still
        // registered.
        try {
            if (!FacebookSdk.isInitialized()) {
                FacebookSdk.sdkInitialize(MyntraApplication.getInstance3());
            }
        } catch (Exception ex) {
            L.logThrowable(ex);
        }

        accessTokenTracker = new AccessTokenTracker() {
            @Override
            public final void onCurrentAccessTokenChanged(
                                                       AccessToken oldAccessToken,
                                                       AccessToken currentAccessToken) {
            }

        };


        callbackManager = new CallbackManagerImpl();

        // Results reach the activity only when it implements IFBLoginListener; otherwise they are
        // dropped silently. After release, mActivity is null, so the instanceof test fails.
        mFBLoginCallback = new FacebookCallback<LoginResult>() {
            @Override
            public final void onSuccess(LoginResult loginResult) {
                if (mActivity instanceof IFBLoginListener) {
                    ((IFBLoginListener) mActivity).onLoginSuccess(loginResult);
                }
            }

            @Override
            public final void onCancel() {
                if (mActivity instanceof IFBLoginListener) {
                    ((IFBLoginListener) mActivity).onLoginCancelled();
                }
            }

            @Override
            public final void onError(FacebookException error) {
                if (mActivity instanceof IFBLoginListener) {
                    ((IFBLoginListener) mActivity).onLoginError();
                }
            }

        };

        if (mFBLoginCallback == null) {
            mFBLoginCallback = new FacebookCallback<LoginResult>() {
                @Override
                public final void onSuccess(LoginResult loginResult) {
                    if (mActivity instanceof IFBLoginListener) {
                        ((IFBLoginListener) mActivity).onLoginSuccess(loginResult);
                    }
                }

                @Override
                public final void onCancel() {
                    if (mActivity instanceof IFBLoginListener) {
                        ((IFBLoginListener) mActivity).onLoginCancelled();
                    }
                }

                @Override
                public final void onError(FacebookException error) {
                    if (mActivity instanceof IFBLoginListener) {
                        ((IFBLoginListener) mActivity).onLoginError();
                    }
                }

            };
        }
        // LoginManager is a process-wide SDK instance. The callback is bound to this object's
        // callbackManager, which sees only results passed in through onActivityResult.
        LoginManager.getInstance().registerCallback(
                callbackManager, mFBLoginCallback);


    }


    /**
     * Call stopAccessTokenTracking before this. Afterwards the tracker field is null and that call
     * does nothing.
     */
    public final void release() {
        this.mActivity = null;
        this.callbackManager = null;
        this.mFBLoginCallback = null;
        this.accessTokenTracker = null;
    }


    /**
     * Signs the Facebook user out of the app.
     */
    public static void logOut() {
        LoginManager.getInstance().logOut();
    }

    public final void onActivityResult(int requestCode, int resultCode, Intent data) {

        // After release this returns early, so results arriving later are ignored.
        if(callbackManager == null){
            return;
        }

        ((CallbackManagerImpl) callbackManager).onActivityResult(requestCode, resultCode, data);
    }

    public final void stopAccessTokenTracking() {
        if (accessTokenTracker != null) {
            accessTokenTracker.stopTracking();
        }

    }


    /**
     * Implemented by the activity given to the constructor. onLoginError carries no exception, so
     * the activity cannot tell failure causes apart.
     */
    public interface IFBLoginListener {
        /**
         * Call back when login is successful
         */
        void onLoginSuccess(LoginResult loginResult);


        /**
         * Call back when login is failed
         */
        void onLoginError();

        /**
         * Call back when login is cancelled
         */
        void onLoginCancelled();

    }
}
