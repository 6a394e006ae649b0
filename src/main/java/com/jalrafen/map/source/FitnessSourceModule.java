/*
 * Exposes a Google Fit step source to JS as promise-based methods for connecting, status checks,
 * the activity-recognition permission and syncing. When connect needs authorisation, the source
 * calls initiateFitnessOauth, which opens the Google permission screen. The outcome comes back
 * through onActivityResult, whose setConnected call completes the pending connect. Sync checks the
 * permission and the logged-in user, lets the source pull history, then has SyncManager upload
 * steps.
 */
package com.jalrafen.map.source;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.module.annotations.ReactModule;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInOptionsExtension;
import com.google.android.gms.fitness.FitnessOptions;
import com.jalrafen.map.FitnessManager;
import com.jalrafen.map.source.googlefit.GoogleFitSource;
import com.jalrafen.map.sync.SyncManager;
import com.jalrafen.retail.sdk.ApiCallback;
import com.jalrafen.retail.sdk.base.BaseReactModule;
import com.jalrafen.retail.sdk.base.PermissionsActivityBridge;
import com.jalrafen.retail.sdk.model.User;
import com.jalrafen.retail.sdk.service.user.UserProfileManager;

import javax.annotation.Nonnull;

/**
 * Bridging class between JS layer and Android. This class exposes methods such as
 * {@link #connect(Promise)}, {@link #disconnect(Promise)} etc. for accessing from
 * the JS files.
 */
@ReactModule(name = FitnessSourceModule.SOURCE_MODULE)
public class FitnessSourceModule extends BaseReactModule implements ActivityEventListener {

    public static final String SOURCE_MODULE = "SourceModule";
    private static final String TAG = FitnessSourceModule.class.getSimpleName();
    private static final String ACTIVITY_RECOGNITION = "android.permission.ACTIVITY_RECOGNITION";
    /**
     * Matched in onActivityResult to recognise the Google Fit permission result; any other result
     * arriving with this code would also change the connected flag.
     */
    private static final int GOOGLE_FIT_PERMISSIONS_REQUEST_CODE = 2121;

    private Source mSource;

    public FitnessSourceModule(@Nonnull ReactApplicationContext reactContext) {
        super(reactContext);

        // Without this registration onActivityResult is never called, so the source's connected
        // flag is never set after the permission screen and a pending connect never completes.
        reactContext.addActivityEventListener(this);   // Make Activity callbacks accessible
        // The source invokes initiateFitnessOauth whenever it needs authorisation, which happens
        // in GoogleFitSource.connect when the account is not yet authorised.
        mSource = new GoogleFitSource(reactContext, this::initiateFitnessOauth);
    }

    /**
     * Initiate the flow for authorising the google fit APIs
     */
    private void initiateFitnessOauth() {
        Activity activity = getCurrentActivity();
        // The permission screen needs an activity; setConnected(false) also hands false to any
        // pending connect callback, so the JS connect promise is rejected instead of left waiting.
        if (null == activity) {
            mSource.setConnected(false);
            return;
        }

        if (mSource.isConnected()) {
            // Already connected: rebuild the sign-in options with the fitness extension added
            GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);
            GoogleSignInOptionsExtension extension = GoogleFitSource.getFitnessOptions();
            builder.addExtension(extension);
            GoogleSignInClient client = GoogleSignIn.getClient(activity, builder.build());

            // The sign-out Task is not awaited; the permission request below starts straight away.
            client.signOut();
        }
        // Request the fitness permissions for the signed-in account
        FitnessOptions fitnessOptions = GoogleFitSource.getFitnessOptions();
        // Asks for the fitness permissions on the last signed-in account, or on one made for the
        // fitness options when none is signed in. The result comes back through onActivityResult.
        GoogleSignIn.requestPermissions(activity, GOOGLE_FIT_PERMISSIONS_REQUEST_CODE, GoogleSignIn.getAccountForExtension(getReactApplicationContext(), fitnessOptions), fitnessOptions);
    }

    /**
     * Connect to the current source
     *
     * @param promise Promise will be resolved with true if connected, else
     *                will be rejected with corresponding error.
     */
    @ReactMethod
    public void connect(Promise promise) {
        // When the source is already authorised the result comes back at once; otherwise it
        // arrives later through setConnected after the permission flow.
        mSource.connect(new ApiCallback<Boolean>() {
            @Override
            public void onResult(Boolean connected) {
                if (connected) {
                    promise.resolve(true);
                } else {
                    promise.reject(new Exception("Unable to connect"));
                }
            }
        });
    }

    /**
     * Disconnect from the current source
     */
    @ReactMethod
    public void disconnect(Promise promise) {
        // The Google Fit source reports true once it has cleared its connected flag, including
        // when disabling Fit on the account fails.
        mSource.disconnect(new ApiCallback<Boolean>() {
            @Override
            public void onResult(Boolean disconnected) {
                if (disconnected) {
                    promise.resolve(true);
                } else {
                    promise.reject(new Exception("Unable to disconnect"));
                }
            }
        });
    }

    @ReactMethod
    public void isConnected(Promise promise) {
        // All three must hold: the stored connected flag, an account with a step source on this
        // device and granted fitness scopes, and the activity-recognition permission.
        promise.resolve(mSource.isConnected() && mSource.isAuthorised() && isFitnessEnabled());
    }

    @ReactMethod
    public void isAuthorised(Promise promise) {
        promise.resolve(mSource.isAuthorised());
    }

    @ReactMethod
    public void sync(final Promise promise) {
        // Without the permission the promise is rejected, while a missing user below only resolves
        // false, so JS can tell the two cases apart.
        if (!isFitnessEnabled()) {
            promise.reject(new RuntimeException("No permissions available to sync"));
            return;
        }

        // check login
        final User user = UserProfileManager.getInstance().getUser();
        if (user == null || user.uidx == null) {
            // Not logged in
            promise.resolve(false);
            return;
        }

        // startSync calls back after the source's sync finishes, times out, or is skipped because
        // the source is not connected or authorised; syncUp then decides whether to upload.
        mSource.startSync(() -> syncUp(promise));
    }

    private void syncUp(final Promise promise) {
        // Rechecked here because the source also completes the sync when it is disconnected.
        if (!mSource.isConnected()) {
            promise.resolve(false);
            return;
        }

        // Uploads the stored steps and resolves the promise with the boolean SyncManager reports.
        SyncManager.syncSteps(new ApiCallback<Boolean>() {
            @Override
            public void onResult(Boolean finished) {
                promise.resolve(finished);
            }
        });
    }

    @ReactMethod
    public void getLastSyncedTime(final Promise promise) {
        promise.resolve(String.valueOf(SyncManager.getLastSyncedUpTime()));
    }

    @ReactMethod
    public void getUserIdentifier(final Promise promise) {
        promise.resolve(FitnessManager.getInstallationId());
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // RESULT_OK marks the source connected; a cancelled or failed permission screen marks it
        // disconnected, and either way setConnected delivers the result to a pending connect.
        if (GOOGLE_FIT_PERMISSIONS_REQUEST_CODE == requestCode) {
            // Call to set connected status
            mSource.setConnected(Activity.RESULT_OK == resultCode);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {}

    @ReactMethod
    public void isFitnessPermissionAvailable(final Promise promise) {
        promise.resolve(isFitnessEnabled());
    }

    @ReactMethod
    public void getFitnessPermissionState(final Promise promise) {
        // ACTIVITY_RECOGNITION became a runtime permission in API 29, so earlier versions report
        // it as granted without asking.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            // Permission granted as long app is installed
            promise.resolve(PermissionsActivityBridge.PermissionResult.GRANTED);
        } else {
            promise.resolve(getPermissionState(ACTIVITY_RECOGNITION));
        }
    }

    @ReactMethod
    public void requestFitnessPermission(final Promise promise) {
        if (isFitnessEnabled()) {
            promise.resolve(true);
            return;
        }

        requestPermissions(new String[]{ACTIVITY_RECOGNITION}, new ApiCallback<PermissionsActivityBridge.PermissionResult>() {
            @Override
            public void onResult(PermissionsActivityBridge.PermissionResult result) {
                promise.resolve(result.isAllowed());
            }
        });
    }

    private boolean isFitnessEnabled() {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            // All granted as long app is installed
            return true;
        }
        return getPermissionState(ACTIVITY_RECOGNITION) == PermissionsActivityBridge.PermissionResult.GRANTED;
    }

    @Nonnull
    @Override
    public String getName() {
        return SOURCE_MODULE;
    }
}
