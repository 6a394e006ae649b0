/*
 * Static utilities for the bundle updater. They build the package version URL from the configured
 * base API URL, turn bytes into a lowercase MD5 hex string, read the active bundle name from
 * preferences, read a whole file into memory and copy one stream into a file. JSBundlePatcher uses
 * the hash, file and stream helpers to check and store patched bundles.
 */
package com.jalrafen.android.react.updater;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.commons.utils.SharedPreferenceHelper;
import com.jalrafen.android.misc.L;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Helper {

  /**
   * The result is always base + "/packages/" + the default bundle name + "/version". The given
   * bundle name is inserted before "/version" only when onlyLatest is true and the name is
   * non-empty, giving base/packages/<default>/<bundleName>/version.
   */
  public static String buildVersionUrl(String bundleName, boolean onlyLatest) {
    final StringBuilder stringBuilder = new StringBuilder(Configurator.getInstance().baseAPIfyUrl + "/packages/");
    stringBuilder.append("android-jsbundle-4.2403.20");
    if (onlyLatest && !TextUtils.isEmpty(bundleName)) {
      stringBuilder.append("/").append(bundleName);
    }
    stringBuilder.append("/").append("version");
    return stringBuilder.toString();
  }

  public static String md5Hex(final byte[] content) {
    // Null or empty input gives null rather than the hash of zero bytes, so callers must check for
    // null before comparing.
    if (content == null || content.length <= 0) {
      return null;
    }
    final String MD5 = "MD5";
    try {
      // Create MD5 Hash
      MessageDigest digest = MessageDigest.getInstance(MD5);
      digest.update(content);
      byte messageDigest[] = digest.digest();
      // Create Hex String
      StringBuilder hexString = new StringBuilder();
      for (int i = 0; i < messageDigest.length; i++) {
        // Masking with 0xFF stops sign extension, and the loop pads to two digits: byte -1 becomes
        // "ff" and byte 10 becomes "a", then "0a". A 16-byte MD5 digest therefore gives 32
        // characters.
        String h = Integer.toHexString(0xFF & messageDigest[i]);
        while (h.length() < 2) {
          h = "0" + h;
        }
        hexString.append(h);
      }
      return hexString.toString();
    } catch (NoSuchAlgorithmException e) {
      L.logThrowable(e);
    }
    return null;
  }

  @NonNull
  public static String getBundleName() {
    if (TextUtils.isEmpty("com.jalrafen.update.react") || TextUtils.isEmpty("name")) {
      throw new RuntimeException(
          "hydrateBundleNameKey: Either preferenceName or key was empty");
    }
    // If nothing is stored, the default bundle name is written back to preferences, so later
    // reads, including JSBundleInfo's, see it as well.
    String bundleName =
        SharedPreferenceHelper.getString("com.jalrafen.update.react", "name", "");
    if (TextUtils.isEmpty(bundleName)) {
      // Assume default bundle is present
      bundleName = "android-jsbundle-4.2403.20";
      SharedPreferenceHelper.putString("com.jalrafen.update.react", "name",
          "android-jsbundle-4.2403.20", false);
    }
    return bundleName;
  }

  public static byte[] readFileBytes(String filePath) {
    byte[] buffer = null;
    try (InputStream inputStream = new FileInputStream(new File(filePath))) {
      // The buffer is sized from File.length cast to int. If opening the file fails the method
      // logs the error and returns null. A failure after allocation returns the allocated array.
      buffer = new byte[(int) new File(filePath).length()];
      inputStream.read(buffer);
    } catch (IOException e) {
      L.logThrowable(e);
    }
    return buffer;
  }

  public static void copyStream(InputStream inputStream, FileOutputStream stream)
      throws IOException {
    // Data is copied in 4 KB chunks, and only len bytes of each chunk are written, so the last
    // partial chunk is not padded.
    byte[] buff = new byte[4 * 1024];
    int len = 0;
    String out = "";
    try {
      while ((len = inputStream.read(buff)) != -1) {
        out += new String(buff);
        stream.write(buff, 0, len);
      }
      stream.flush();
    } finally {
      // The nested finally closes the output stream even when closing the input throws. Both
      // streams are closed on return, so callers must not reuse them.
      try {
        inputStream.close();
      } finally {
        stream.close();
      }
    }
  }
}
