/*
 * Exposes login helpers to React Native JavaScript under the module name LoginRegisterModule:
 * starting Google sign-in, reading the MAGASIN preference, opening an email app and finishing a
 * login from a user map sent by JS. postLoginSuccess converts the JS map into a Gson tree on an IO
 * thread, parses it into a User and hands it to runLoginSuccess on the main thread, which updates
 * local session state and reloads the activity. The constructor registers the module for activity
 * results. Each result from a ReactActivity goes to the application's callback manager, and a
 * request code 2 result settles the pending smart lock promise.
 */
package com.jalrafen.android.react.nativemodules;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.facebook.internal.CallbackManagerImpl;
import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.module.annotations.ReactModule;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.R;
import com.jalrafen.android.activities.LoginBaseActivity;
import com.jalrafen.android.activities.react.ReactActivity;
import com.jalrafen.android.commons.utils.SharedPreferenceHelper;
import com.jalrafen.android.helpers.LoginHelper;
import com.jalrafen.android.intentservices.WishListCartCacheUpdateService;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.misc.MiscUtils;
import com.jalrafen.retail.sdk.model.User;
import com.jalrafen.retail.sdk.service.ResponseTranslator;
import com.jalrafen.retail.sdk.service.cart.CartServiceFacade;
import com.jalrafen.retail.sdk.service.user.UserProfileManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONException;

@ReactModule(name = LoginRegisterModule.NAME)
public class LoginRegisterModule extends ReactContextBaseJavaModule implements ActivityEventListener {
    private static final String TAG = "SMART LOCK";

    public LoginRegisterModule(ReactApplicationContext reactContext) {
        super(reactContext);
        // Registering here is what makes onActivityResult get called; without it, credential
        // results would never reach this module.
        reactContext.addActivityEventListener(this);
    }


    @ReactMethod
    public void getGoogleTokenV1(Promise promise) {
        // Google sign-in needs a live LoginBaseActivity, so a missing, finishing or other kind of
        // activity rejects the promise at once.
        if (getCurrentActivity() == null || getCurrentActivity().isFinishing() || !(getCurrentActivity() instanceof LoginBaseActivity)) {
            promise.reject(new Throwable("Activity destroyed!"));
            return;
        }
        LoginBaseActivity baseActivity = (LoginBaseActivity) getCurrentActivity();

        if (baseActivity.checkPlayServices()) {
            // The promise is handed on, and this method does not settle it on this path.
            baseActivity.startGoogleSignIn(promise);
        } else {
            // Without Play services, the user sees a snackbar and JS gets a rejection carrying the
            // same message.
            MiscUtils.showErrorSnackbar(getCurrentActivity(), baseActivity.getString(R.string.play_service_required));
            promise.reject(new Throwable(baseActivity.getString(R.string.play_service_required)));
        }
    }

    @ReactMethod
    public void getMagasin(final Promise promise) {
        // Resolves null when the MAGASIN key was never written to that private preference file.
        String magasin = MyntraApplication.getInstance().getSharedPreferences("com.jalrafen.magasin.installation", Context.MODE_PRIVATE).getString("MAGASIN", null);
        promise.resolve(magasin);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Results from other activity types are ignored.
        if (activity instanceof ReactActivity) {
            ((CallbackManagerImpl) MyntraApplication.getInstance().getCallbackManager()).onActivityResult(requestCode, resultCode, data);
            // Request code 2 carries a Play services Credential extra. A null Intent is skipped,
            // so no smart lock promise is settled in that case.
            if (requestCode == 2 && data != null) {
                onCredentialRetrieved(data.getParcelableExtra("com.google.android.gms.credentials.Credential"));
            }
        }
    }

    @ReactMethod
    public void openEmailApp() {
        if (getCurrentActivity() == null || !(getCurrentActivity() instanceof ReactActivity))
            return;

        ReactActivity activity = (ReactActivity) getCurrentActivity();
        // Builds a launcher-style intent for whatever app handles the email category, and NEW_TASK
        // lets it open as its own task.
        Intent emailIntent = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_EMAIL);
        emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // resolveActivity guards against devices with no email app, where startActivity would
        // throw ActivityNotFoundException.
        if (emailIntent.resolveActivity(activity.getPackageManager()) != null)
            activity.startActivity(emailIntent);
    }

    @ReactMethod
    public void postLoginSuccess(ReadableMap ReadableMap, Promise promise) {
        if (getCurrentActivity() == null || !(getCurrentActivity() instanceof ReactActivity)) {
            promise.reject(new Throwable("Activity destroyed!"));
            return;
        }


        ReactActivity activity = (ReactActivity) getCurrentActivity();

        // Map conversion and user parsing run on an IO thread. The subscriber runs on the main
        // thread because runLoginSuccess touches the activity and UI. Any exception thrown in the
        // callable, a JSONException included, reaches the error handler and rejects the promise.
        Observable.fromCallable(() -> {
            JsonObject jsonObject;
            try {
                jsonObject = convertMapToJson(ReadableMap);
            } catch (JSONException e) {
                throw e;
            }
            return ResponseTranslator.getInstance().parseUser(jsonObject);
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(user -> runLoginSuccess(activity, promise, user), throwable -> promise.reject(throwable));

    }

    /**
     * Applies a freshly parsed User to the app session and resolves the promise only after every
     * step has run, so JS continues once local state is updated. If a step throws, the promise is
     * not resolved here.
     */
    public static void runLoginSuccess(ReactActivity activity, Promise promise, User user) {
        UserProfileManager.getInstance().updateUser(user);
        CartServiceFacade.getInstance().clearCartCount();

        // The login identifier falls back to the phone number when the email is null or empty.
        LoginHelper.onUserLoggedIn(TextUtils.isEmpty(user.getEmail()) ? user.getPhone() : user.getEmail());
        SharedPreferenceHelper.putBoolean("com.jalrafen.android", "SHOW_ONBOARDING_LOGIN", false);
        MiscUtils.showInfoSnackbarById(activity, R.string.login_successful);
        activity.reload();
        L.runBackgroundTask();


        //smart lock
        SharedPreferenceHelper.putBoolean(null, "SMART_LOCK_LOGIN", true);
        activity.startService(new Intent(MyntraApplication.getInstance(), WishListCartCacheUpdateService.class));
        MiscUtils.warmUpInBackground(activity);
        SharedPreferenceHelper.putLong(0L, "com.jalrafen.android", "SLOT_EVENT_ID", false);

        promise.resolve(null);
    }


    @Override
    public String getName() {
        return NAME;
    }

    static final String NAME = "LoginRegisterModule";


    @Override
    public void onNewIntent(Intent intent) {

    }

    /**
     * Promise waiting for a smart lock credential. onCredentialRetrieved and
     * onCredentialRetrieveError set it to null after settling it, so each promise is settled at
     * most once.
     */
    private Promise mSmartLockPromise;

    private void onCredentialRetrieved(Credential credential) {

        // With no pending promise, the credential is dropped.
        if (mSmartLockPromise == null) {
            return;
        }
        // credential could be null.
        if (credential != null) {
            // JS receives the credential id under email and its password under password.
            WritableMap map = new WritableNativeMap();
            map.putString("email", credential.getId());
            map.putString("password", credential.getPassword());
            mSmartLockPromise.resolve(map);
            mSmartLockPromise = null;
        } else
            onCredentialRetrieveError();

    }

    /**
     * Rejects with a message-less Throwable and clears the field; it does nothing when no promise
     * is pending.
     */
    private void onCredentialRetrieveError() {
        if (mSmartLockPromise != null) {
            mSmartLockPromise.reject(new Throwable());
            mSmartLockPromise = null;
        }
    }

    /**
     * Recursively copies a bridge map into a Gson JsonObject. Every number is read as a double, so
     * 5 from JS becomes 5.0. Null values are stored as JSON null, and nested maps and arrays
     * recurse through convertMapToJson and convertArrayToJson.
     */
    private static JsonObject convertMapToJson(ReadableMap readableMap) throws JSONException {
        JsonObject object = new JsonObject();
        ReadableMapKeySetIterator iterator = readableMap.keySetIterator();
        while (iterator.hasNextKey()) {
            String key = iterator.nextKey();
            switch (readableMap.getType(key)) {
                case Null:
                    object.add(key, null);
                    break;
                case Boolean:
                    object.addProperty(key, readableMap.getBoolean(key));
                    break;
                case Number:
                    object.addProperty(key, readableMap.getDouble(key));
                    break;
                case String:
                    object.addProperty(key, readableMap.getString(key));
                    break;
                case Map:
                    object.add(key, convertMapToJson(readableMap.getMap(key)));
                    break;
                case Array:
                    object.add(key, convertArrayToJson(readableMap.getArray(key)));
                    break;
            }
        }
        return object;
    }

    /**
     * Mirrors convertMapToJson for arrays, except that null elements are skipped rather than
     * added. So [1, null, 2] becomes [1.0, 2.0], and later elements shift to lower indexes.
     */
    private static JsonArray convertArrayToJson(ReadableArray readableArray) throws JSONException {
        JsonArray array = new JsonArray();
        for (int i = 0; i < readableArray.size(); i++) {
            switch (readableArray.getType(i)) {
                case Null:
                    break;
                case Boolean:
                    array.add(readableArray.getBoolean(i));
                    break;
                case Number:
                    array.add(readableArray.getDouble(i));
                    break;
                case String:
                    array.add(readableArray.getString(i));
                    break;
                case Map:
                    array.add(convertMapToJson(readableArray.getMap(i)));
                    break;
                case Array:
                    array.add(convertArrayToJson(readableArray.getArray(i)));
                    break;
            }
        }
        return array;
    }
}
