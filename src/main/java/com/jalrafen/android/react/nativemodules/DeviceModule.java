/*
 * Answers device and app queries from JavaScript, mostly by resolving a promise with a value from
 * helper singletons such as version info, device and installation identifiers, and device checks.
 * setSoftInputModeToAdjustResize changes how the current window reacts to the soft keyboard.
 * isDeviceOnline checks reachability by sending a health-check request on a client with a short
 * connect timeout. Apart from the shared CONNECTION_TIMEOUT, the module keeps no state.
 */
package com.jalrafen.android.react.nativemodules;

import android.app.Activity;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.module.annotations.ReactModule;
import com.google.gson.JsonObject;
import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.misc.DeviceUtils;
import com.jalrafen.android.misc.InstallationHelper;
import com.jalrafen.android.misc.U;
import com.jalrafen.mynaco.utils.MetaDataHelper;
import com.jalrafen.retail.sdk.network.api.MyntraAPI;
import com.jalrafen.retail.sdk.network.utils.MYNConnectionUtils;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.jalrafen.retail.sdk.service.user.ResponseHandler;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

@ReactModule(name = DeviceModule.NAME)
public class DeviceModule extends ReactContextBaseJavaModule {

    public static final String NAME = "Device";
    /**
     * Connect timeout in milliseconds for isDeviceOnline. It is public, static and non-final, so a
     * change made elsewhere applies to the next check.
     */
    public static int CONNECTION_TIMEOUT = 5000;


    public DeviceModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    @NonNull
    public String getName() {
        return NAME;
    }

    @ReactMethod
    public void getVersionCode(Promise promise) {
        // Most getters check for a null promise and then do nothing at all.
        if (promise != null)
            promise.resolve(U.getVersionCode());
    }

    @ReactMethod
    public void getVersionName(Promise promise) {
        if (promise != null)
            promise.resolve(U.getVersionName());
    }

    @ReactMethod
    public void getDeviceId(Promise promise) {
        if (promise != null)
            promise.resolve(InstallationHelper.getInstance().getDeviceId());
    }

    @ReactMethod
    public void getGCMID(Promise promise) {
        if (promise != null)
            promise.resolve(InstallationHelper.getInstance().getGcmSenderId());
    }

    @ReactMethod
    public void getDeviceName(Promise promise) {
        if (promise != null)
            promise.resolve(InstallationHelper.getInstance().getDeviceName());
    }

    @ReactMethod
    public void getBuildEnvironment(Promise promise) {
        if (promise != null) {
            // Always reports the release environment, whatever the build.
            promise.resolve("ENV_RELEASE");
        }
    }

    @ReactMethod
    public void setSoftInputModeToAdjustResize(boolean adjustResize) {
        final Activity activity = getCurrentActivity();
        if (activity == null) {
            return;
        }
        // Window changes must happen on the UI thread, so the mode is set inside runOnUiThread.
        // The activity is captured beforehand because getCurrentActivity may later change or
        // return null.
        activity.runOnUiThread(() -> {

            if (adjustResize) {
                // ADJUST_RESIZE shrinks the window to make room for the keyboard, while
                // ADJUST_NOTHING leaves the layout as it is.
                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            } else {
                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            }
        });
    }

    @ReactMethod
    public void getDeviceYear(Promise promise ) {
        promise.resolve(MyntraApplication.getInstance3().getDeviceYear());
    }

    @ReactMethod
    public void getDeviceYearType(Promise promise ) {
        promise.resolve(MyntraApplication.getInstance3().getVersionCode());
    }
    @ReactMethod
    public void isSwiftKeyUsed(Promise promise) {
        if (promise != null)
            promise.resolve(DeviceUtils.isSwiftKeyUsed());
    }
    @ReactMethod
    public void statusBarHeight(Promise promise){
        if (promise != null)
            promise.resolve(DeviceUtils.getStatusBarHeight(getReactApplicationContext()));
    }
    @ReactMethod
    public void isDeviceRooted(Promise promise){
        if (promise != null)
            promise.resolve(DeviceUtils.isDeviceRooted());
    }

    @ReactMethod
    public void getServiceProvider(Promise promise) {
        if(promise!=null)
            promise.resolve(MetaDataHelper.getInstance().getServiceProvider(getReactApplicationContext()));
    }

    @ReactMethod
    public void getAndroidId(Promise promise) {
        if(promise!=null)
            promise.resolve(MetaDataHelper.getInstance().getAndroidId(getReactApplicationContext()));
    }
    @ReactMethod
    public void getInstallationId(Promise promise) {
            promise.resolve(InstallationHelper.getInstance().getInstallationId());
    }
    @ReactMethod
    public void getSessionId(Promise promise) {
        if(promise!=null)
            promise.resolve(MetaDataHelper.getInstance().getSessionId(MyntraApplication.getInstance3()));
    }


    @ReactMethod
    public void isDeviceOnline(Promise promise) {
        // A fresh client is built on each call and swapped into the default connection utility, so
        // the 5000 ms connect timeout applies only to this health check.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(CONNECTION_TIMEOUT, TimeUnit.MILLISECONDS);
        OkHttpClient okHttpClient = new OkHttpClient(builder);
        MYNConnectionUtils mynConnectionUtils = MYNConnectionUtils.createDefault();
        mynConnectionUtils.okHttpClient = okHttpClient;
        // The request is asynchronous; it resolves true on success and false on error, so
        // JavaScript never sees a rejection from this path.
        mynConnectionUtils.createApi(MyntraAPI.HealthCheck.class).getHealthCheck().enqueue(new ResponseHandler<JsonObject>() {
            @Override
            public void onSuccess(JsonObject entity) {
                promise.resolve(Boolean.TRUE);
            }

            @Override
            public void onError(MyntraException ex) {
                promise.resolve(Boolean.FALSE);
            }
        });

    }
}
