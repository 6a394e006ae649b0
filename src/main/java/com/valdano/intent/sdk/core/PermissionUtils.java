/*
 * Checks runtime permission status, logging each result, and maps three SMS and phone-state
 * permissions to denial reason codes.
 */
package com.valdano.intent.sdk.core;

import android.app.Activity;
import android.content.pm.PackageManager;
import androidx.core.content.ContextCompat;

import com.valdano.intent.sdk.utils.SdkLogger;

/**
 * Helper class to check the status of permissions requested by the SDK
 */
public class PermissionUtils {

  public static boolean isPermissionGranted(Activity activity, String permission) {
    // A permission counts as granted only when checkSelfPermission returns PERMISSION_GRANTED; any
    // other result counts as denied.
    boolean permissionGranted =
        ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    SdkLogger.info(
        "PermissionUtils", String.format("permission status {%s : %s}", permission,
            permissionGranted));
    return permissionGranted;
  }

  /**
   * Any permission other than the three listed cases returns null, so callers must handle a
   * missing reason; a null argument makes the string switch throw NullPointerException.
   */
  public static String getDeniedReason(String permission) {
    switch (permission) {
      case "android.permission.READ_PHONE_STATE":
        return "PERMISSION_DENIED_READ_PHONE_STATE";
      case "android.permission.SEND_SMS":
        return "PERMISSION_DENIED_SEND_SMS";
      case "android.permission.READ_SMS":
        return "PERMISSION_DENIED_READ_SMS";
      default:
        return null;
    }
  }
}
