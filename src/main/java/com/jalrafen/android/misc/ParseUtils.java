/*
 * Pushes user, device, advertising and attribution details onto the current Parse installation,
 * and mirrors some of them in InstallationHelper. Each public writer sets fields with put and
 * then, except updateUserInfo, queues saveInBackground; most catch exceptions and pass them to
 * L.e. initialize chains a one-off registration: the sender-id step, a guard on the stored
 * installation id, conditional device fields, the preburn check, and a save whose callback records
 * the installation id.
 */
package com.jalrafen.android.misc;

import android.content.Intent;

import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.analytics.InstallAttributionHelper;
import com.jalrafen.mynaco.utils.MetaDataHelper;
import com.jalrafen.retail.sdk.service.user.UserProfileManager;
import com.parse.ParseAnalytics;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.SaveCallback;

import org.apache.commons.lang3.StringUtils;

public class ParseUtils {
    /** Saving Current Logged in User info */
    public static void saveUserInfo() {
        // Writes login and gender only when they are non-empty, always sets notificationsDisabled
        // to false, then queues one save. An exception, such as one from a missing user, is logged
        // and skips the remaining steps.
        UserProfileManager userProfileManager = UserProfileManager.getInstance();
        try {
            if (StringUtils.isNotEmpty(userProfileManager.getUser().getLogin())) {
                ParseInstallation.getCurrentInstallation().put("userId", userProfileManager.getUser().getLogin());
            }
            ParseInstallation.getCurrentInstallation().put("notificationsDisabled", false);
            if (StringUtils.isNotEmpty(userProfileManager.getUser().getGender())) {
                ParseInstallation.getCurrentInstallation().put("gender", userProfileManager.getUser().getGender());
            }
            ParseInstallation.getCurrentInstallation().saveInBackground();
        } catch (Exception e) {
            L.e(e);
        }
    }

    /** Update User Info when the logged in user differs from the saved one */
    public static void updateUserInfo() {

        try {
            UserProfileManager userProfileManager = UserProfileManager.getInstance();

            String savedUserLogin = InstallationHelper.getSharedInstance().getSavedUserId();

            // An empty saved id always falls through to write the current login. A saved id that
            // matches the current login, ignoring case, returns early, so repeat calls for the
            // same user change nothing.
            if (!StringUtils.isEmpty(savedUserLogin)) {

                if ((userProfileManager.getUser().getLogin().equalsIgnoreCase(savedUserLogin))) {
                    return;
                }
            }

            // No save is queued here; the put stays on the in-memory installation until some later
            // save sends it.
            ParseInstallation.getCurrentInstallation().put("userId",
                    userProfileManager.getUser().getLogin());
            InstallationHelper.getSharedInstance().saveUserId(userProfileManager.getUser().getLogin());

        } catch (Exception e) {
            L.e(e);
        }
    }

    /** Clears User Info */
    public static void clearUserInfo() {
        try {
            // Clears the locally saved id and removes the userId field, then queues a save so the
            // removal reaches the server.
            InstallationHelper.getSharedInstance().clearUserId();
            ParseInstallation.getCurrentInstallation().remove("userId");
            ParseInstallation.getCurrentInstallation().saveInBackground();
        } catch (Exception e) {
            L.e(e);
        }
    }

    /**
     * Stores the advertising id and the tracking flag exactly as given, and marks Play Services as
     * available, all in one background save.
     */
    public static void saveGoogleAdvertisingId(String googleAdvertisingId, Boolean isAdTrackingEnabled) {
        try {
            ParseInstallation.getCurrentInstallation().put("googleAdvertisingId",
                    googleAdvertisingId);
            ParseInstallation.getCurrentInstallation().put("limitAdTracking",
                    isAdTrackingEnabled);
            ParseInstallation.getCurrentInstallation().put("isGooglePlayServicesAvailable",
                    true);
            ParseInstallation.getCurrentInstallation().saveInBackground();
        } catch (Exception e) {
            L.e(e);
        }
    }

    public static void saveGooglePlayServicesNotAvailable() {
        try {
            ParseInstallation.getCurrentInstallation().put("isGooglePlayServicesAvailable",
                    false);
            ParseInstallation.getCurrentInstallation().saveInBackground();
        } catch (Exception e) {
            L.e(e);
        }
    }

    public static void trackAppOpened(Intent intent) {

        try {
            // Failures are swallowed without logging, so a tracking error never reaches the
            // caller.
            ParseAnalytics.trackAppOpened(intent);
        } catch (Exception e) {
            // ignored
        }
    }

    private static void saveGCMSenderId() {
        // The flag is marked only in the save callback when no ParseException is reported, so a
        // failed save leaves it unmarked.
        boolean isGCMSenderIdSavedOnParse = InstallationHelper.getSharedInstance().isGCMSenderIdSavedOnParse();

        if (isGCMSenderIdSavedOnParse) {
            return;
        }

        final String senderId = InstallationHelper.getSharedInstance().getGCMSenderId();
        // An empty sender id is not written, but the save is still queued.
        if (StringUtils.isNotEmpty(senderId)) {
            ParseInstallation.getCurrentInstallation().put("GCMSenderId", senderId);
        }
        try {
            ParseInstallation.getCurrentInstallation().saveInBackground(new SaveCallback() {
                @Override
                public void done(com.parse.ParseException e) {
                    if (e == null) {
                        InstallationHelper.getSharedInstance().markGCMSenderIdSavedOnParse();
                    }
                }
            });
        } catch (Exception e) {
            L.e(e);
        }
    }

    /** Add Basic Information like DeviceID,version etc */
    public static void initialize() {

        // Runs before the installation-id guard, so the sender-id step is attempted on every call,
        // not only on first registration.
        saveGCMSenderId();

        String installationId = InstallationHelper.getSharedInstance().getParseInstallationId();
        // Continues only when the stored id equals "0", ignoring case. Any other value returns
        // here and skips every device field and the save.
        if (!installationId.equalsIgnoreCase("0")) {
            return;
        }

        String deviceId = InstallationHelper.getSharedInstance().getDeviceId();

        String androidId = MetaDataHelper.getSharedInstance().getAndroidId(
                MyntraApplication.getInstance());

        String deviceName = MetaDataHelper.getSharedInstance().getDeviceName();

        String androidVersion = InstallationHelper.getSharedInstance().getAndroidVersion();

        String screenResolution = InstallationHelper.getSharedInstance().getScreenResolution();

        String myntraInstallationId = InstallationHelper.getSharedInstance().getInstallationId();

        // Each device field is put only when non-empty, so a value that is unavailable leaves any
        // earlier value on the installation unchanged.
        if (StringUtils.isNotEmpty(deviceId)) {
            ParseInstallation.getCurrentInstallation().put("deviceId", deviceId);
        }

        if (StringUtils.isNotEmpty(androidId)) {
            ParseInstallation.getCurrentInstallation().put("androidId", androidId);
        }

        if (StringUtils.isNotEmpty(deviceName)) {
            ParseInstallation.getCurrentInstallation().put("deviceName", deviceName);
        }

        if (StringUtils.isNotEmpty(androidVersion)) {
            ParseInstallation.getCurrentInstallation().put("androidVersion", androidVersion);
        }

        if (StringUtils.isNotEmpty(screenResolution)) {
            ParseInstallation.getCurrentInstallation().put("screenResolution", screenResolution);
        }

        if (StringUtils.isNotEmpty(myntraInstallationId)) {
            ParseInstallation.getCurrentInstallation().put("myntraInstallationId", myntraInstallationId);
        }

        try {
            // Applies only while the stored preburn status is true. A non-empty referrer other
            // than "NONE" keeps preBurn true; otherwise it becomes false, so a referrer of "NONE"
            // writes false. The outcome is saved locally. This block has its own try, so an error
            // here is logged and the save below still runs.
            boolean preBurnState = InstallationHelper.getSharedInstance().getPreburnStatus();
            if (preBurnState) {
                Campaign campaign = InstallAttributionHelper.loadCampaign();
                if (StringUtils.isNotEmpty(campaign.referrer) && !campaign.referrer.equals("NONE")) {
                    ParseInstallation.getCurrentInstallation().put("preBurn", true);
                    preBurnState = true;
                } else {
                    ParseInstallation.getCurrentInstallation().put("preBurn", false);
                    preBurnState = false;
                }
                InstallationHelper.getSharedInstance().savePreburnStatus(preBurnState);
            }
        } catch (Exception e) {
            L.e(e);
        }

        try {
            // On success the installation id is handed to saveParseInstallationId. On failure
            // nothing is stored.
            ParseInstallation.getCurrentInstallation().saveInBackground(new SaveCallback() {
                @Override
                public void done(ParseException e) {
                    if (e == null) {
                        String objectId = ParseInstallation.getCurrentInstallation().getInstallationId();
                        InstallationHelper.getSharedInstance().saveParseInstallationId(objectId);
                    }
                }
            });
        } catch (Exception e) {
            L.e(e);
        }
    }
}
