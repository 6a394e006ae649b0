/*
 * Reads the host application's version code from the package manager, looking up the package of
 * the application instance returned by MyntraSDKApplication.getInstance2().
 */
package com.jalrafen.retail.sdk.utils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.jalrafen.retail.sdk.base.MyntraSDKApplication;

public class AppVersionFinder {
    /** The form the caches key their disk data with: the version code. */
    public static int getAppVersion() {
        return getVersionCode();
    }

    public static int getVersionCode() {
        PackageInfo packageInfo = null;
        try {
            // Flags of 0 request no extra package details; only versionCode is read.
            packageInfo = MyntraSDKApplication.getInstance2().getPackageManager().getPackageInfo(MyntraSDKApplication.getInstance2().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {

        }
        return packageInfo.versionCode;
    }
}
