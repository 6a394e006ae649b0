/*
 * Base for screens that let the user log in with Facebook, Google or the login half-card dialog,
 * and routes all three to onLoginComplete. Facebook results come through FacebookLoginManager and
 * the LoginBaseActivity$1 callback; Google sign-in starts an activity for result, which
 * onActivityResult turns into a GoogleSignInResult for handleSignInResult. A Google sign-in
 * started from React can carry a Promise that stays in googleSignInPromise until that result
 * resolves or rejects it. The fields loginDialog, mGoogleApiClient and googleSignInPromise are
 * shared by these paths, and onActivityResult passes each result to the Facebook manager, the
 * Google handler and the dialog in that order.
 */
package com.jalrafen.android.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.facebook.login.LoginResult;
import com.facebook.react.bridge.Promise;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.Preconditions;
import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.R;
import com.jalrafen.android.analytics.AnalyticsHelper;
import com.jalrafen.android.commons.utils.SharedPreferenceHelper;
import com.jalrafen.android.fragments.LoginRegisterHalfCardFragment;
import com.jalrafen.android.fragments.login.LoginDialogFragment;
import com.jalrafen.android.helpers.FacebookLoginManager;
import com.jalrafen.android.helpers.LoginHelper;
import com.jalrafen.android.intentservices.WishListCartCacheUpdateService;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.misc.MiscUtils;
import com.jalrafen.android.platform.eventbus.RxBus;
import com.jalrafen.android.retention.data.models.ContainerDataSource;
import com.jalrafen.android.retention.data.provider.MYNViewControllersDataProvider;
import com.jalrafen.mynaco.builders.MynacoEventBuilder;
import com.jalrafen.retail.sdk.service.user.UserProfileManager;

import io.reactivex.Completable;
import io.reactivex.internal.observers.CallbackCompletableObserver;
import io.reactivex.internal.operators.completable.CompletableFromAction;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Objects;

import unnamed.ConcatHelper;
import unnamed.CallbackDispatcher;
import unnamed.DispatchCallback;

public abstract class LoginBaseActivity extends PermissionsActivity implements LoginRegisterHalfCardFragment.ILoginListener, FacebookLoginManager.IFBLoginListener, GoogleApiClient.OnConnectionFailedListener, DialogInterface.OnDismissListener {

    private static final String TAG = "LoginBaseActivity";
    /**
     * Request code passed to the Play services error dialog shown for status codes 1 to 3 in
     * showGoogleSignInError.
     */
    private static final int REQUEST_CODE_SERVICE_DISABLED = 42160;

    private static final int RC_SIGN_IN = 9001;
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    private FacebookLoginManager mFacebookLoginManager;
    public GoogleApiClient mGoogleApiClient;
    /**
     * Static, so the value is shared by all instances for the life of the process.
     */
    public static boolean referralChecked = false;

    public LoginDialogFragment loginDialog;

    /**
     * The Facebook manager is created once per activity; buildGoogleApiClient returns at once when
     * a client already exists, so repeated calls are harmless.
     */
    public static void initLoginManagers(LoginBaseActivity activity) {
        if (activity.mFacebookLoginManager == null) {
            activity.mFacebookLoginManager = new FacebookLoginManager(activity);
        }
        activity.buildGoogleApiClient();
    }

    /**
     * Returns true only on SUCCESS; for an error the user can fix, a dialog is shown under request
     * code 9000, but the method still returns false.
     */
    public final boolean checkPlayServices() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(this);
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog(this, result,
                    PLAY_SERVICES_RESOLUTION_REQUEST).show();
            }
            return false;
        }
        return true;
    }

    /**
     * The loader is hidden before any message, so each failure path ends with no spinner; 12501
     * shows nothing at all, and unlisted codes get the generic glitch message.
     */
    public final void showGoogleSignInError(int statusCode) {
        hideLoader();

        // Google Play services connection and sign-in status codes
        switch (statusCode) {
            case 1:
            case 2:
            case 3:
                // The dialog is skipped while the activity is finishing, since it would have no
                // live window to show in.
                if (!isFinishing()) {
                    GooglePlayServicesUtil
                        .getErrorDialog(statusCode, this, REQUEST_CODE_SERVICE_DISABLED)
                        .show();
                }
                break;
            case 7:
                showMessage("We're sorry! Network is unreachable. Please try again.");
                break;
            case 8:
                showMessage("We're sorry! An internal error occurred. Please try again.");
                break;
            case 10:
                showMessage("We are fixing a temporary glitch, please re-try in sometime.");
                break;
            case 13:
                showMessage("Request Canceled.");
                break;
            case 17:
            case 12500:
                showMessage(getString(R.string.signin_google_required));
                break;
            case 12501:
                break;
            default:
                showMessage("We are fixing a temporary glitch, please re-try in sometime.");
                break;
        }
    }

    private Promise googleSignInPromise;

    /**
     * Start sign in activity.
     */
    public final void startGoogleSignIn(Promise promise) {
        // Held until handleSignInResult settles it. A second call before the result arrives
        // rejects the earlier promise and replaces it.
        if (googleSignInPromise != null) {
            googleSignInPromise.reject(new Throwable("Sign-in restarted"));
        }
        googleSignInPromise = promise;
        buildGoogleApiClient();
        // The intent comes from the client built just above; the result returns to
        // onActivityResult under RC_SIGN_IN.
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    /**
     * The native sign-in buttons' form: no promise waits for the result.
     */
    public final void startGoogleSignIn() {
        // Passes a null promise, so handleSignInResult has nothing to resolve and ends in
        // showGoogleSignInError even on success.
        startGoogleSignIn(null);
    }

    public final void startGoogleLogin() {
        startGoogleSignIn(null);
    }

    /**
     * Builds the GoogleApiClient used for Google sign-in; its connection is auto-managed.
     */
    public final void buildGoogleApiClient() {
        // Builds the client at most once per activity; later calls keep the first client and its
        // options.
        if (mGoogleApiClient != null) return;

        // Don't initiate google sign in if app is run in genymotion.
        if (!Build.MANUFACTURER.contains("Genymotion")) {
            GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);
            builder.requestEmail();
            Scope scope = new Scope("https://www.googleapis.com/auth/plus.login");
            // An empty array, so plus.login is the only extra scope requested.
            Scope[] extraScopes = new Scope[0];
            builder.requestScopes(scope, extraScopes);
            // requestIdToken throws IllegalArgumentException if another server client id was
            // already given.
            builder.requestIdToken("YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com");
            GoogleSignInOptions gso = builder.build();

            // enableAutoManage ties connecting and disconnecting to this activity's lifecycle and
            // registers this activity as the listener for unresolved connection failures.
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .addApi(Auth.CREDENTIALS_API)
                .addOnConnectionFailedListener(this)
                .build();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DispatchCallback action = new DispatchCallback(14, this);
        // The action runs through a Completable subscribed on Schedulers.io(); the two
        // CallbackDispatcher instances receive the error and the completion.
        Completable completable = new CompletableFromAction(action).subscribeOn(Schedulers.io());
        CallbackDispatcher onError = new CallbackDispatcher(10);
        CallbackDispatcher onComplete = new CallbackDispatcher(11);
        // subscribe starts the action on an io thread at once; onCreate returns without waiting
        // for it.
        completable.subscribe(new CallbackCompletableObserver(onError, onComplete));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The screen name on the container data source is cleared on destroy, so events sent later
        // by another screen do not reuse it.
        if (MYNViewControllersDataProvider.getDataSource(getHookValue()) instanceof ContainerDataSource) {
            ContainerDataSource containerDataSource =
                (ContainerDataSource) MYNViewControllersDataProvider.getDataSource(getHookValue());
            if (containerDataSource != null) {
                containerDataSource.mAnalyticsScreenName = null;
            }
        }
        if (mFacebookLoginManager != null) {
            mFacebookLoginManager.release();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Closing the dialog while still logged out posts "userCancelledLogin" on the RxBus; the
        // reference is cleared either way, so isHalfCardShowing turns false.
        if (UserProfileManager.getInstance().isLoggedOut()) {
            ConcatHelper.postEvent("userCancelledLogin", RxBus.getInstance());
        }
        loginDialog = null;
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mFacebookLoginManager != null) {
            // Token tracking stops on every onStop, while release waits for onDestroy.
            mFacebookLoginManager.stopAccessTokenTracking();
        }
    }

    @Override
    public final void onLoginSuccess(LoginResult loginResult) {
        // Shows the verifying message, then sends the Facebook access token to LoginHelper;
        // LoginBaseActivity$1 hides the loader and finishes the login or reports the failure.
        showLoadingMessage(R.string.verifying_login_information);
        String fbToken = loginResult.getAccessToken().getToken();
        LoginHelper loginHelper = new LoginHelper();
        loginHelper.loginWithFacebook(fbToken, new LoginBaseActivity$1(this, loginHelper));
    }

    @Override
    public final void onLoginError() {
        hideLoader();
        // Hides the loader and shows the Facebook failure text before handing over to the
        // onFBError hook.
        MiscUtils.showErrorSnackbar(LoginBaseActivity.this,
            getResources().getString(R.string.facebook_fail));
        onFBError();
    }

    @Override
    public final void onLoginCancel() {
        onFBLoginCancel();
    }

    /**
     * A Facebook login failed or was cancelled: screens that were waiting on it go on here.
     */
    public void onFBError() {
    }

    public void onFBLoginCancel() {
    }

    @Override
    public final void onLoginSuccess() {
        // A login finished inside the half card leads to the same onLoginComplete as the Facebook
        // and Google paths.
        onLoginComplete();
    }

    @Override
    public final void onLoginCancelled() {
        hideLoader();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the Facebook manager first, whatever the request code.
        if (mFacebookLoginManager != null) {
            mFacebookLoginManager.onActivityResult(requestCode, resultCode, data);
        }

        if (requestCode == RC_SIGN_IN) {
            // Read the sign-in result the Google sign-in activity put into the intent
            GoogleSignInResult result;
            // Three cases: no intent gives an internal-error result; an intent without an account
            // gives its own status or, if absent, internal error; an intent with an account is
            // taken as success whatever status it carries.
            if (data == null) {
                result = new GoogleSignInResult(null, Status.RESULT_INTERNAL_ERROR);
            } else {
                Status status = (Status) data.getParcelableExtra("googleSignInStatus");
                GoogleSignInAccount account = (GoogleSignInAccount) data.getParcelableExtra("googleSignInAccount");
                if (account == null) {
                    result = new GoogleSignInResult(null,
                        status == null ? Status.RESULT_INTERNAL_ERROR : status);
                } else {
                    result = new GoogleSignInResult(account, Status.RESULT_SUCCESS);
                }
            }
            handleSignInResult(result);
        }

        // The dialog also receives every result, including RC_SIGN_IN ones already handled above.
        if (loginDialog != null) {
            loginDialog.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Only a successful result with an account and a waiting promise resolves it, with the
     * account's ID token; every other path ends in showGoogleSignInError with the result's status
     * code. On failure the waiting promise is rejected and cleared first, so a later sign-in
     * starts with none pending.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        Status status = result.getStatus();
        status.isSuccess();
        if(status.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            if(acct != null) {
                if(googleSignInPromise != null) {
                    googleSignInPromise.resolve(acct.getIdToken());
                    googleSignInPromise = null;
                } else
                    showGoogleSignInError(result.getStatus().getStatusCode());
            } else
                showGoogleSignInError(result.getStatus().getStatusCode());
        } else {
            if(googleSignInPromise != null)
                googleSignInPromise.reject(new Throwable("Activity destroyed!"));
            googleSignInPromise = null;
            showGoogleSignInError(result.getStatus().getStatusCode());
        }
    }

    @Override
    public final void onConnectionFailed(ConnectionResult connectionResult) {
        /*
         * Called when there is a connection error to the Google Play services.
         */
        Objects.toString(connectionResult);
        // A null result is ignored: no loader change and no message.
        if (connectionResult != null) {
            if (connectionResult.hasResolution()) {
                try {
                    // The resolution reports back under PLAY_SERVICES_RESOLUTION_REQUEST, so its
                    // outcome does not pass through handleSignInResult.
                    connectionResult.startResolutionForResult(this, PLAY_SERVICES_RESOLUTION_REQUEST);
                } catch (Exception e) {
                    hideLoader();
                    showMessage("We are fixing a temporary glitch, please re-try in sometime.");
                }
            } else {
                // Without a resolution the error code goes through the same message mapping as
                // sign-in statuses.
                showGoogleSignInError(connectionResult.getErrorCode());
            }
        }
    }

    /**
     * Hides both the full loading message and the mini loader, so callers need not know which one
     * is showing.
     */
    public final void hideLoader() {
        dismissLoading();
        dismissMiniLoading();
    }

    /**
     * The small loader without a message.
     */
    public final void showLoader() {
        // showProgress below does the same but is not final, so a subclass may replace it.
        showMiniLoading();
    }

    public void showProgress() {
        showMiniLoading();
    }

    public final void hideProgressDialog() {
        hideLoader();
    }

    public final void showProgressDialog(int messageResId) {
        showLoadingMessage(messageResId);
    }

    public final void showProgress(int messageResId) {
        showProgressDialog(messageResId);
    }

    public final void dismissProgress() {
        hideProgressDialog();
    }

    /**
     * Called when a login finished: the same as onLoginComplete.
     */
    public final void handleLoginSuccess() {
        onLoginComplete();
    }

    /**
     * Called when a login attempt failed: the loaders go.
     */
    public final void resetLoginMode() {
        hideLoader();
    }

    /**
     * Opens the login half card; loginHalfCardType names what the login is for.
     */
    public void showLoginHalfCard(String loginHalfCardType) {
        // Each call creates a new fragment and overwrites loginDialog; a dialog already showing is
        // not dismissed here.
        loginDialog = new LoginDialogFragment();
        Bundle args = new Bundle();
        args.putString("loginHalfCardType", loginHalfCardType);
        loginDialog.setArguments(args);
        loginDialog.show(getSupportFragmentManager(), "login-dialog");
    }

    public void showLoginHalfCard() {
        showLoginHalfCard(null);
    }

    public boolean isHalfCardShowing() {
        // True only while the fragment is attached, not merely while the reference is set.
        return loginDialog != null && loginDialog.isAdded();
    }

    public void dismissLoginHalfCard() {
        if (loginDialog != null) {
            // Dismissing with state loss allowed avoids an exception when this runs after the
            // activity has saved its state.
            loginDialog.dismissAllowingStateLoss();
        }
    }

    public final void showLoadingMessage(int resId) {
        showLoading(resId);
    }

    public final void showMessage(String message) {
        // While the half card is visible, the snackbar is placed in snackBarContainer; otherwise
        // the container argument is null.
        if (loginDialog != null && loginDialog.isVisible()) {
            MiscUtils.showErrorSnackbarInView(this, message, snackBarContainer);
        } else {
            MiscUtils.showErrorSnackbarInView(this, message, null);
        }
    }

    /**
     * The forms the refer-and-earn screens call: the referral code entry and the OTP check for it.
     */
    public final void showReferCodeDialog(String code) {
        // The code is passed to the dialog under "deeplink-code"; the OTP form below passes the
        // referral code and phone the same way.
        com.jalrafen.android.refer.views.ReferCodeDialog dialog = new com.jalrafen.android.refer.views.ReferCodeDialog();
        Bundle args = new Bundle();
        args.putString("deeplink-code", code);
        dialog.setArguments(args);
        dialog.show(getSupportFragmentManager(), "refer-code");
    }

    public final void showReferOtpDialog(String referralCode, String phone) {
        com.jalrafen.android.refer.views.ReferOTPDialog dialog = new com.jalrafen.android.refer.views.ReferOTPDialog();
        Bundle args = new Bundle();
        args.putString("referral-code", referralCode);
        args.putString("phone", phone);
        dialog.setArguments(args);
        dialog.show(getSupportFragmentManager(), "refer-otp");
    }

    /**
     * Runs on every successful login path: it marks onboarding login as shown, confirms with a
     * snackbar, reloads, closes the dialog unless the activity is finishing, starts background
     * work and the wishlist/cart cache service, sets the smart-lock flag and ends with
     * postLoginSuccess.
     */
    public void onLoginComplete() {
        SharedPreferenceHelper.putBoolean("com.jalrafen.android", "SHOW_ONBOARDING_LOGIN", false);
        MiscUtils.showInfoSnackbarById(this, R.string.login_successful);
        reload();
        if (loginDialog != null && !isFinishing()) {
            loginDialog.dismiss();
        }
        L.runBackgroundTask();
        SharedPreferenceHelper.putBoolean(null, "SMART_LOCK_LOGIN", true);
        startService(new Intent(MyntraApplication.getInstance(), WishListCartCacheUpdateService
            .class));

        MiscUtils.warmUpInBackground(LoginBaseActivity.this);

        //clear slot on login
        SharedPreferenceHelper.putLong(0L, "com.jalrafen.android", "SLOT_EVENT_ID", false);
        postLoginSuccess();
    }

    /**
     * The button title goes into one fixed phrase used for name, type, label and event key; with
     * "Google" each reads "Login Signup Half Card - Half Card Google Login Initiate", and the
     * action drops the leading prefix.
     */
    public final void trackLoginInitiate(String buttonTitle) {

        HashMap<String, Object> map = new HashMap<>();
        map.put("eventName", "Login Signup Half Card - Half Card " + buttonTitle + " Login " +
            "Initiate");
        map.put("eventType", "Login Signup Half Card - Half Card " + buttonTitle + " Login " +
            "Initiate");
        map.put("eventCategory", "Login SignIn Half Card");

        MynacoEventBuilder builder = new MynacoEventBuilder();
        builder.putAttributes(map);
        builder.setScreen(screen);
        builder.setLabel("Login Signup Half Card - Half Card " + buttonTitle + " Login Initiate");
        builder.setCategory("Login SignIn Half Card");
        builder.setAction("Half Card " + buttonTitle + " Login Initiate");
        // The screen name comes from the inherited screen field, the same object passed to
        // setScreen above.
        builder.setScreenName(screen.screenName);
        builder.setEventKey("Login Signup Half Card - Half Card " + buttonTitle + " Login Initiate");

        AnalyticsHelper.routeEvent(builder.build());

    }
}
