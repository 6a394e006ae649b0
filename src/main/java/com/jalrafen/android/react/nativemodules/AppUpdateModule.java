/*
 * Drives the app-update prompts that JavaScript shows. It draws on the legacy update info from the
 * Configurator singleton, the in-app update status cached in shared preferences under
 * IN_APP_UPDATE_STATUS, and the Play Core update manager and info cached on the current
 * ReactActivity. getOptionalUpgradeData and shoudlShowUpdateNudge only read this state, and
 * onDismissUpdateNudge records a dismissal time. openPlayStore acts on the state: it starts a
 * flexible update, completes a downloaded one, fetches update info, or falls back to the update
 * page.
 */
package com.jalrafen.android.react.nativemodules;

import android.content.IntentSender;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.Task;
import com.jalrafen.android.activities.react.ReactActivity;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.base.config.LegacyAppUpdateInfo;
import com.jalrafen.android.commons.utils.SharedPreferenceHelper;
import com.jalrafen.android.helpers.UpgradeHelper;

import unnamed.AppUpdateCheckListener;
import unnamed.ReactActivityCallback;

@ReactModule(name = AppUpdateModule.NAME)
public class AppUpdateModule extends ReactContextBaseJavaModule {

    public static final String NAME = "AppUpdateModule";
    // the flexible update's progress comes through the activity's install state listener, not
    // its result
    private static final int REQUEST_CODE_APP_UPDATE = 1301;
    /**
     * Kept from the constructor so that openPlayStore can reach the current activity.
     */
    ReactContext reactContext;
    private final String FALSE = "false";
    private final String TRUE = "true";

    public AppUpdateModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Override
    @NonNull
    public String getName() {
        return NAME;
    }


    @ReactMethod
    public void getOptionalUpgradeData(Promise promise) {
        LegacyAppUpdateInfo info = Configurator.getInstance().legacyAppUpdateInfo;
        WritableMap response = Arguments.createMap();
        // Without legacy info there are no configured messages to read, so the prompt falls back
        // to fixed text that offers an update.
        if (info == null) {
            response.putString("message", "Please get the latest version of our app - it's faster and lighter!");
            response.putString("actionText", "UPDATE APP");
        } else {
            int status = SharedPreferenceHelper.getInt(0, null, "IN_APP_UPDATE_STATUS");
            // DOWNLOADED is the only status that switches the prompt to a restart action. Any
            // other value shows the available message.
            if (status == InstallStatus.DOWNLOADED) {
                response.putString("message", info.inAppUpgradeDownloadedMessage);
                response.putString("actionText", "RESTART APP");
            } else {
                response.putString("message", info.inAppUpgradeAvailableMessage);
                response.putString("actionText", "UPDATE APP");
            }
        }
        promise.resolve(response);
    }

    @ReactMethod
    public void onDismissUpdateNudge() {
        // Stores the current time, in epoch milliseconds, under lastUpdateNudgeDismissTime.
        SharedPreferenceHelper.putLong(System.currentTimeMillis(), null, "lastUpdateNudgeDismissTime", false);
    }

    @ReactMethod
    public void openPlayStore() {
        // The update manager and the cached AppUpdateInfo live on ReactActivity, so with any other
        // activity, or with none, the call does nothing.
        if (reactContext == null || reactContext.getCurrentActivity() == null ||
                !(reactContext.getCurrentActivity() instanceof ReactActivity)) {
            return;
        }
        LegacyAppUpdateInfo info = Configurator.getInstance().legacyAppUpdateInfo;
        ReactActivity activity = (ReactActivity) reactContext.getCurrentActivity();
        if (info != null) {
            int status = SharedPreferenceHelper.getInt(0, null, "IN_APP_UPDATE_STATUS");
            // The flow splits on this flag: before a download, an update is started or its info
            // looked up; after it, the downloaded update is completed.
            boolean isDownloaded = status == InstallStatus.DOWNLOADED;
            if (!isDownloaded) {
                if (activity.appUpdateInfo != null && activity.appUpdateManager != null) {
                    // A flexible update flow starts only when the cached info reports an update as
                    // available and allows the FLEXIBLE type; in every other case the update page
                    // opens instead.
                    if (activity.appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                            && activity.appUpdateInfo.isUpdateTypeAllowed(AppUpdateOptions.defaultOptions(AppUpdateType.FLEXIBLE))) {
                        // Registering before startUpdateFlowForResult means no install state
                        // change from the new flow is missed.
                        activity.appUpdateManager.registerListener(activity);
                        try {
                            activity.appUpdateManager.startUpdateFlowForResult(activity.appUpdateInfo, activity,
                                    AppUpdateOptions.defaultOptions(AppUpdateType.FLEXIBLE), REQUEST_CODE_APP_UPDATE);
                        } catch (IntentSender.SendIntentException ex) {
                            // If the update intent cannot be sent, the update page is the
                            // fallback.
                            UpgradeHelper.openAppUpdatePage(activity);
                        }
                    } else {
                        UpgradeHelper.openAppUpdatePage(activity);
                    }
                } else {
                    // With no cached info yet, the manager is created lazily and stored on the
                    // activity, and the info is then fetched asynchronously.
                    if (activity.appUpdateManager == null) {
                        activity.appUpdateManager = AppUpdateManagerFactory.create(activity);
                    }
                    Task<AppUpdateInfo> appUpdateInfoTask = activity.appUpdateManager.getAppUpdateInfo();
                    // The same listener class handles both outcomes, with one instance for success
                    // and a second for failure; the listener, not this method, decides what
                    // happens next.
                    AppUpdateCheckListener checkListener = new AppUpdateCheckListener(activity, true);
                    appUpdateInfoTask.addOnSuccessListener(checkListener);
                    appUpdateInfoTask.addOnFailureListener(new AppUpdateCheckListener(activity, true));
                }
            } else {
                // Once DOWNLOADED, nothing happens unless both the cached info and the manager
                // exist.
                if (activity.appUpdateInfo != null && activity.appUpdateManager != null) {
                    // completeUpdate returns a task, and its success and failure are reported to
                    // the activity through ReactActivityCallback with codes 2 and 3.
                    Task<Void> removeResultTask = activity.appUpdateManager.completeUpdate();
                    removeResultTask.addOnSuccessListener(new ReactActivityCallback(activity, 2));
                    removeResultTask.addOnFailureListener(new ReactActivityCallback(activity, 3));
                }
            }

        } else {
            // no legacy update info, so open the update page directly
            UpgradeHelper.openAppUpdatePage(activity);
        }

    }

    @ReactMethod
    public void shoudlShowUpdateNudge(Promise promise) {
        // Starts as false, so the promise resolves false whenever stable, release or nudgeInterval
        // is missing, or the in-app update is in one of the listed states.
        boolean shouldShowNudge = false;
        LegacyAppUpdateInfo legacyAppUpdateInfo = Configurator.getInstance().legacyAppUpdateInfo;
        if (legacyAppUpdateInfo != null && legacyAppUpdateInfo.stable != null
                && legacyAppUpdateInfo.release != null && legacyAppUpdateInfo.nudgeInterval != null) {
            int status = SharedPreferenceHelper.getInt(0, null, "IN_APP_UPDATE_STATUS");
            // in-app update states during which the nudge is not shown
            boolean inAppUpdateDownloadOrInstall = status == InstallStatus.DOWNLOADING
                    || status == InstallStatus.INSTALLING || status == InstallStatus.INSTALLED
                    || status == InstallStatus.FAILED || status == InstallStatus.REQUIRES_UI_INTENT;
            if (!inAppUpdateDownloadOrInstall) {
                // Only at this point does the configured nudge logic decide; a status of
                // DOWNLOADED, for example, is not in the list and so falls through to this check.
                shouldShowNudge = UpgradeHelper.shouldShowUpdateNudge(legacyAppUpdateInfo);
            }
        }
        promise.resolve(shouldShowNudge);
    }
}
