/*
 * Bridges dynamic feature module installs between JavaScript and the DFMManager singleton.
 * JavaScript starts, cancels or queries installs through promise methods. After
 * registerNativeEventListener, the module sits in the manager's listener list and receives each
 * state change: request success or failure, downloading, downloaded, installed or cancelled. Every
 * state change is packed into a map and posted on RxBus as a dynamicFeatureModuleStateUpdate
 * event. On install, SplitCompat makes the new code available to the application context.
 */
package com.jalrafen.android.react.nativemodules;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.module.annotations.ReactModule;
import com.google.android.play.core.splitcompat.SplitCompat;
import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.platform.eventbus.GenericEvent;
import com.jalrafen.android.platform.eventbus.RxBus;
import com.jalrafen.android.react.nativemodules.DynamicFeatureModule.DFMManager;
import com.jalrafen.android.react.nativemodules.DynamicFeatureModule.DFMUpdateListener;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.NumberFormat;

@ReactModule(name = DynamicFeatureNativeModule.NAME)
public class DynamicFeatureNativeModule extends ReactContextBaseJavaModule implements DFMUpdateListener {
    public static final String NAME = "DynamicFeatureNativeModule";
    ReactContext reactContext;

    public DynamicFeatureNativeModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Override
    @NonNull
    public String getName() {
        return NAME;
    }


    @ReactMethod
    public void registerNativeEventListener() {
        // The DFMManager singleton holds this module until unregisterNativeEventListener is
        // called or the React instance is destroyed.
        DFMManager.getInstance().listeners.add(this);
    }

    @Override
    public void onCatalystInstanceDestroy() {
        DFMManager.getInstance().listeners.remove(this);
        super.onCatalystInstanceDestroy();
    }

    @ReactMethod
    public void unregisterNativeEventListener() {
        DFMManager.getInstance().listeners.remove(this);
    }

    @Override
    public void onCancelled(String moduleName) {
        // The cancelled, downloaded, installed and requestSuccess events carry only the module
        // name and the state key.
        sendDynamicFeatureModuleStateUpdateEvent(moduleName, "cancelled", null, null, null);
    }

    @Override
    public void onDownloaded(String moduleName) {
        sendDynamicFeatureModuleStateUpdateEvent(moduleName, "downloaded", null, null, null);
    }


    @Override
    public void onDownloading(String moduleName, int downloadedBytes, int totalBytesToDownload) {
        // Bytes are converted using decimal megabytes of 1,000,000 bytes and shown with at most
        // one decimal place; 2,345,678 bytes gives "2.3" and 5,000,000 gives "5".
        double megaBytesDownloaded = downloadedBytes / 1000000.0;
        double totalmegaBytesToDownload = totalBytesToDownload / 1000000.0;

        // A new DecimalFormat is created on each call and follows the default locale, so the
        // decimal separator may be a comma.
        NumberFormat df = new DecimalFormat("#.#");
        sendDynamicFeatureModuleStateUpdateEvent(moduleName, "downloading", df.format(megaBytesDownloaded), df.format(totalmegaBytesToDownload), null);
    }

    @Override
    public void onInstalled(String moduleName) {
        sendDynamicFeatureModuleStateUpdateEvent(moduleName, "installed", null, null, null);
        Context context = MyntraApplication.getInstance3().getApplicationContext();
        // Running SplitCompat.install on the application context lets that context load code and
        // resources from the newly installed split.
        SplitCompat.install(context);

        // ask ActivityThread via reflection to dispatch a package broadcast for this app
        // Runs only on API 26 and 27. It reaches hidden ActivityThread members by reflection; any
        // exception is logged and swallowed.
        if (Build.VERSION.SDK_INT > 25 && Build.VERSION.SDK_INT < 28) {
            Object[] objArr = new Object[0];
            L.d("Calling dispatchPackageBroadcast");
            try {
                Class<?> clazz = Class.forName("android.app.ActivityThread");
                Method currentActivityThreadMethod = clazz.getMethod("currentActivityThread");
                currentActivityThreadMethod.setAccessible(true);
                // currentActivityThread is static, so it is invoked with a null receiver.
                Object activityThread = currentActivityThreadMethod.invoke(null);
                Field mAppThreadField = clazz.getDeclaredField("mAppThread");
                mAppThreadField.setAccessible(true);
                Object iApplicationThread = mAppThreadField.get(activityThread);
                // dispatchPackageBroadcast is looked up on the runtime class of the application
                // thread object, taking an int and a String array as parameters.
                Method dispatchPackageBroadcast = iApplicationThread.getClass()
                        .getMethod("dispatchPackageBroadcast", int.class, String[].class);
                // The broadcast names only this app's own package.
                dispatchPackageBroadcast.invoke(iApplicationThread, 3, new String[]{context.getPackageName()});
                L.d("Called dispatchPackageBroadcast");
            } catch (Exception e) {
                L.e("Update app info with dispatchPackageBroadcast failed!", e);
            }
        }
    }

    @Override
    public void onRequestFailed(String moduleName, int errorCode) {
        // Only a failure carries an error code, and only the downloading state carries size
        // fields.
        sendDynamicFeatureModuleStateUpdateEvent(moduleName, "requestFailed", null, null, errorCode);
    }

    @Override
    public void onRequestSuccess(String moduleName) {
        sendDynamicFeatureModuleStateUpdateEvent(moduleName, "requestSuccess", null, null, null);
    }

    @ReactMethod
    public void startInstall(String moduleName, Promise promise) {
        try {
            // Any exception from the manager becomes a promise rejection instead of escaping the
            // bridge call.
            DFMManager.getInstance().startInstall(moduleName);
            promise.resolve(null);
        } catch (Exception e) {
            promise.reject(e);
        }
    }


    @ReactMethod
    public void cancelInstall(String moduleName, Promise promise) {
        try {
            DFMManager.getInstance().cancelInstall(moduleName);
            promise.resolve(null);
        } catch (Exception e) {
            promise.reject(e);
        }
    }

    @ReactMethod
    public void isInstalled(String moduleName, Promise promise) {
        // Unlike start and cancel, this call has no try/catch, so an exception here propagates
        // instead of rejecting the promise.
        boolean isInstalled = DFMManager.getInstance().isInstalled(moduleName);
        promise.resolve(isInstalled);
    }

    private void sendDynamicFeatureModuleStateUpdateEvent(String dfmModuleName, String dfmStateUpdateKey, String megaBytesDownloaded, String totalmegaBytesToDownload, Integer dfmErrorCode) {

        // Optional fields are left out of the map when null rather than stored as null, so a
        // listener sees only the keys that apply to the state.
        WritableNativeMap writableMap = new WritableNativeMap();
        writableMap.putString("dfmStateUpdateKey", dfmStateUpdateKey);
        writableMap.putString("dfmModuleName", dfmModuleName);

        if (megaBytesDownloaded != null) {
            writableMap.putString("megaBytesDownloaded", megaBytesDownloaded);
        }
        if (totalmegaBytesToDownload != null) {
            writableMap.putString("totalmegaBytesToDownload", totalmegaBytesToDownload);
        }
        if (dfmErrorCode != null) {
            writableMap.putInt("dfmErrorCode", dfmErrorCode);
        }

        RxBus instance = RxBus.getInstance();
        // The map travels in the event's data field under this event name, and any RxBus
        // subscriber for that name receives the update.
        GenericEvent genericEvent = new GenericEvent("dynamicFeatureModuleStateUpdate");
        genericEvent.data = writableMap;
        instance.post(genericEvent);


    }
}
