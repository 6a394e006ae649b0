package com.jalrafen.android.react.updater.patcher;

import android.text.TextUtils;

import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.commons.utils.SharedPreferenceHelper;

import java.io.File;

public class JSBundleInfo {

  public String bundleName;
  public String bundleVersion;
  public String defaultBundleName;
  public String defaultVersion;
  public String mainBundlePath;

  public JSBundleInfo() {
    bundleName =
        SharedPreferenceHelper.getString("com.jalrafen.update.react", "name", "");
    bundleVersion =
            SharedPreferenceHelper.getString("com.jalrafen.update.react", "version", "");
    defaultBundleName = "android-jsbundle-4.2403.20";
    defaultVersion = "1.0.0";
    mainBundlePath = getFilePath("MainBundle/main.jsbundle");

    //  Create folder to store patched jsbundle and temporary diff file
    new File(MyntraApplication.getInstance().getFilesDir()
        + "/MainBundle").mkdir();
    new File(MyntraApplication.getInstance().getFilesDir()
        + "/TemporaryBundle").mkdir();
  }

  public static String getFilePath(String fileName) {
    return MyntraApplication.getInstance().getFilesDir() + "/" + fileName;
  }

  /**
   * Returns true if the saved bundle name, version or path is empty, if the saved bundle name is
   * not the default bundle name, or if the saved bundle file no longer exists.
   */
  public final boolean needsUpdate() {
    final String existingPath =
        SharedPreferenceHelper.getString("com.jalrafen.update.react", "path", "");
    return TextUtils.isEmpty(bundleName) || TextUtils.isEmpty(bundleVersion)
        || TextUtils.isEmpty(existingPath) || !"android-jsbundle-4.2403.20".equals(bundleName)
        || !new File(existingPath).exists();
  }
}
