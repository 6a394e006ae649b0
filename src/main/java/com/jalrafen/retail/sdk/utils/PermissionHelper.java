/*
 * Reports whether the running app, or the process calling into it, holds a given Android
 * permission, checked through the SDK's current application instance.
 */
package com.jalrafen.retail.sdk.utils;

import android.content.pm.PackageManager;

import com.jalrafen.retail.sdk.base.MyntraSDKApplication;

public class PermissionHelper {

    public static boolean isPermissionGranted(String permission) {

        MyntraSDKApplication application = MyntraSDKApplication.getCurrentInstance();
        return application.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
