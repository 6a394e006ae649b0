/*
 * Fills a UserFeedback with the app build, OS version, version name, JS bundle version, session
 * tokens, network quality and device details, read from application-wide singletons. The version
 * name comes from the PackageManager through getAppVersionLabel, with U.getSpace() in front of it.
 * User id and email are added only for a logged-in user with a loaded profile. The passed object
 * is changed in place and nothing is returned.
 */
package com.jalrafen.android.helpers.model;

import android.content.pm.PackageManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.misc.DeviceUtils;
import com.jalrafen.android.misc.InstallationHelper;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.react.updater.MYNReactUpdater;
import com.jalrafen.mynaco.utils.MetaDataHelper;
import com.jalrafen.retail.sdk.model.UserFeedback;
import com.jalrafen.retail.sdk.service.user.TokenManager;
import com.jalrafen.retail.sdk.service.user.UserProfileManager;
import com.jalrafen.retail.sdk.utils.CloudinaryUtils;

public class FeedbackHelper {

    /**
     * If the package lookup fails, the stack trace is printed and versionName stays empty, so the
     * label holds only the U.getSpace() value.
     */
    private static Spanned getAppVersionLabel() {
        SpannableStringBuilder label = new SpannableStringBuilder();
        String versionName = "";
        try {
            versionName = MyntraApplication.getInstance2().getPackageManager().getPackageInfo(MyntraApplication
                    .getInstance2().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        label.append(U.getSpace()).append(versionName);
        return label;
    }

    public static void populateFeedback(UserFeedback feedback) {

        // Calling toString here requires getCurrentAppVersionCode to return a non-null value.
        feedback.buildNumber = InstallationHelper.getInstance().getCurrentAppVersionCode().toString();
        feedback.osVersion = InstallationHelper.getInstance().getAndroidVersionString();
        feedback.versionName = getAppVersionLabel().toString();
        feedback.jsBundleVersion = MYNReactUpdater.getSavedVersion();
        // When logged out or no profile is loaded, uidx and email keep whatever values the passed
        // feedback already had.
        if (!UserProfileManager.getInstance().isLoggedOut()) {
            if (UserProfileManager.getInstance().getUser() != null) {
                feedback.uidx = UserProfileManager.getInstance().getUser().uidx;
                feedback.email = UserProfileManager.getInstance().getUser().email;
            }
        }
        // The tokens are copied whatever the login state.
        feedback.xid = TokenManager.getInstance().getXid();
        feedback.sxid = TokenManager.getInstance().getSxid();
        feedback.xsrf = TokenManager.getInstance().getXsrf();

        feedback.connectionQuality = CloudinaryUtils.getConnectionQuality();
        feedback.serviceProvider = MetaDataHelper.getInstance().getServiceProvider(MyntraApplication.getInstance2());
        MetaDataHelper metaDataHelper = MetaDataHelper.getInstance();
        MyntraApplication context = MyntraApplication.getInstance2();
        feedback.deviceCategory = metaDataHelper.getDeviceCategory(context);
        feedback.deviceHeight = metaDataHelper.getDeviceHeight(context);
        feedback.deviceWidth = metaDataHelper.getDeviceWidth(context);
        feedback.deviceIP = metaDataHelper.getDeviceIp(context);
        feedback.deviceName = metaDataHelper.getDeviceName();
        feedback.deviceBuild = metaDataHelper.getDeviceProduct();
        feedback.deviceModel = metaDataHelper.getDeviceModel();
        feedback.deviceArchitecture = metaDataHelper.getDeviceArchitecture();
        feedback.isRooted = DeviceUtils.isRooted();
        feedback.devideId = InstallationHelper.getInstance().getDeviceId();
        feedback.deviceManufacturer = InstallationHelper.getInstance().getManufacturer();
    }
}
