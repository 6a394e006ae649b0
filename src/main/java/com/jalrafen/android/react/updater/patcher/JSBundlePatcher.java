/*
 * Keeps the React bundle current by applying binary patches. checkForPatch backs off if a bundle
 * was saved within the last 15 minutes, works out the current version, resets stored state when
 * the stored name is not the default, then asks PatchBundleService for a patch. applyPatch stages
 * a base bundle in MainBundle, writes the decoded diff, runs the native patch into
 * TemporaryBundle, and checks the MD5 against the expected hash. It then copies the result into
 * the files directory and records version, name, path and save time in the shared update
 * preferences. Every failure goes through reportFailure, which sets the forceDownloadBundle
 * preference and logs an analytics event.
 */
package com.jalrafen.android.react.updater.patcher;

import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Base64;

import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.analytics.AnalyticsHelper;
import com.jalrafen.android.commons.utils.SharedPreferenceHelper;
import com.jalrafen.android.misc.FirebaseAnalyticsHelper;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.react.updater.Helper;
import com.jalrafen.android.react.updater.models.BundlePatchMap;
import com.jalrafen.mynaco.builders.MynacoEventBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Fetches a bundle patch from the server (by {@link JSBundlePatcher#checkForPatch()}) and applies
 * it to a copy of the current bundle in the private folder (by {@link
 * JSBundlePatcher#applyPatch(String, BundlePatchMap, JSBundleInfo)}).
 */

public class JSBundlePatcher extends JSBundleInfo {
  /**
   * Maps each PatchStatus to the event name logged with Firebase. All five statuses are present,
   * so lookups never return null.
   */
  private static final Map<PatchStatus, String> patchStatusMessages;

  static {
    Map<PatchStatus, String> map = new HashMap<PatchStatus, String>();
    map.put(PatchStatus.SUCCESS, "bundle_patch_success");
    map.put(PatchStatus.HASH_MISMATCH, "unexpected_patched_file_hash");
    map.put(PatchStatus.DIFF_FILE_ERROR, "diff_file_creation_failure");
    map.put(PatchStatus.DIFF_WRITE_ERROR, "diff_write_failure");
    map.put(PatchStatus.MULTITHREADING_ERROR, "mulithreading_error");
    patchStatusMessages = Collections.unmodifiableMap(map);
  }

  public static void applyPatch(String diffString, BundlePatchMap patch, JSBundleInfo info)
      throws IOException {
    // When stored state is missing, non-default or points to a missing file, the bundle in the
    // assets becomes the base. The default version is stored before the copy and the default name
    // after it, and a failed copy is only logged.
    if (info.needsUpdate()) {
      info.bundleName = info.defaultBundleName;
      info.bundleVersion = info.defaultVersion;
      SharedPreferenceHelper.putString("com.jalrafen.update.react", "version",
              info.defaultVersion, false);
      AssetManager am = MyntraApplication.getInstance().getAssets();
      String newMainPath = info.mainBundlePath;

      try {
        InputStream is = am.open("index.android.bundle");
        new File(newMainPath).createNewFile();
        final FileOutputStream stream = new FileOutputStream(newMainPath);
        Helper.copyStream(is, stream);
      } catch (Exception e) {
        L.logThrowable(e);
      }

      SharedPreferenceHelper.putString("com.jalrafen.update.react", "name", info.bundleName, false);
    } else {
      // This is evaluated again after the check above returned false, so unless stored state
      // changed in between it picks the saved bundle path.
      String bundlePath = info.needsUpdate() ? "assets://index.android.bundle"
          : SharedPreferenceHelper.getString("com.jalrafen.update.react", "path", "");
      String newMainPath = info.mainBundlePath;
      try {
        InputStream in = new FileInputStream(new File(bundlePath));
        File f = new File(newMainPath);
        if (!f.exists()) {
          f.createNewFile();
        }
        FileOutputStream out = new FileOutputStream(f);
        Helper.copyStream(in, out);
      } catch (FileNotFoundException e) {
        L.logThrowable(e);
      } catch (IOException e) {
        L.logThrowable(e);
      }
    }

    // This is the same path as info.mainBundlePath, so the patch reads the base bundle that was
    // just staged.
    final String mainFilePath = JSBundleInfo.getFilePath("MainBundle/main.jsbundle");
    final String newMainFilePath = JSBundleInfo.getFilePath("TemporaryBundle/main.jsbundle");
    final String patchFilePath = JSBundleInfo.getFilePath("TemporaryBundle/pacthFile.patch");

    // write the decoded diff to the patch file
    boolean writtenNewBundle = false;
    try (FileOutputStream stream = new FileOutputStream(patchFilePath)) {
      // Base64.decode throws IllegalArgumentException on malformed input. That is not an
      // IOException, so it leaves this method and is logged by checkForPatch's catch without
      // calling reportFailure.
      final byte[] binaryDiff = Base64.decode(diffString, Base64.DEFAULT);
      stream.write(binaryDiff);
      stream.flush();
      stream.close();
      writtenNewBundle = true;
    } catch (IOException e) {
      L.logThrowable(e);
    }

    // When the diff cannot be written, the method returns before patching and leaves the staged
    // base bundle in place.
    if (!writtenNewBundle) {
      reportFailure(PatchStatus.DIFF_WRITE_ERROR);
      return;
    }

    // new file for storing the patched jsbundle in temp folder
    File newOutputJSFile = new File(newMainFilePath);
    newOutputJSFile.createNewFile();
    // Only a native return value of 0 counts as success. The output is still read and hashed
    // either way, and the success flag is checked afterwards.
    final boolean successFullPatch =
        BSPatch.patch(mainFilePath, newMainFilePath, patchFilePath) == 0;

    byte[] fileBytes = Helper.readFileBytes(newMainFilePath);
    // A missing or empty patched file is reported as HASH_MISMATCH, and all three working files
    // are removed before returning.
    if (fileBytes == null || fileBytes.length <= 0) {
      reportFailure(PatchStatus.HASH_MISMATCH);
      // delete the copied main bundle
      File mainFile = new File(mainFilePath);
      mainFile.delete();

      // delete the patch file
      new File(patchFilePath).delete();

      // delete the temporary patched bundle
      newOutputJSFile.delete();

      return;
    }

    String newMainFileHash = Helper.md5Hex(fileBytes);

    // md5Hex yields lowercase hex, so this case-sensitive comparison needs patch.hash in
    // lowercase. A failed native patch lands in the HASH_MISMATCH branch even if the hashes happen
    // to match.
    if (successFullPatch && (!TextUtils.isEmpty(newMainFileHash)) && (newMainFileHash.equals(
        patch.hash))) {
      // saved as <name>-<version>.bundle in the files directory

      String saveFileName =
          MyntraApplication.getInstance().getFilesDir() + "/" + patch.name + "-" + patch.version
              + ".bundle";
      // A name or version containing path segments such as "../" can resolve outside the files
      // directory. Such a name is rejected as DIFF_FILE_ERROR before anything is written there.
      if (!isInsideFilesDir(saveFileName)) {
        reportFailure(PatchStatus.DIFF_FILE_ERROR);
        // delete the copied main bundle
        File mainFile = new File(mainFilePath);
        mainFile.delete();

        // delete the patch file
        new File(patchFilePath).delete();

        // delete the temporary patched bundle
        newOutputJSFile.delete();

        return;
      }
      // copyStream closes both streams, and the saved copy is then read back and hashed again to
      // confirm the bytes on disk.
      final InputStream inputStream = new FileInputStream(newMainFilePath);
      final FileOutputStream stream = new FileOutputStream(saveFileName);
      Helper.copyStream(inputStream, stream);
      byte[] fileContents = Helper.readFileBytes(saveFileName);
      String fileHash = fileContents == null ? null : Helper.md5Hex(fileContents);

      if (patch.hash.equals(fileHash)) {
        // the saved path already points to this bundle file
        final String path =
            SharedPreferenceHelper.getString("com.jalrafen.update.react", "path", "");
        // If the stored path already names this file, the same version was saved before. This is
        // reported as MULTITHREADING_ERROR and no preferences are changed.
        if (saveFileName.equals(path)) {
          reportFailure(PatchStatus.MULTITHREADING_ERROR);
        } else {
          PatchStatus bundleSuccessfullyPatched = PatchStatus.SUCCESS;
          // Storing BundleSavedAt makes the next checkForPatch calls return early for 15 minutes.
          // The stored path is what getBundlePath and needsUpdate read afterwards.
          SharedPreferenceHelper.putString("com.jalrafen.update.react", "version",
              patch.version, false);
          SharedPreferenceHelper.putString("com.jalrafen.update.react", "name",
              patch.name, false);
          SharedPreferenceHelper.putString("com.jalrafen.update.react", "path",
              saveFileName, false);
          SharedPreferenceHelper.putLong(System.currentTimeMillis(), "com.jalrafen.update.react",
              "BundleSavedAt", false);
          HashMap<String, String> attributes = new HashMap<String, String>();
          attributes.put("Patch Status", "Success");
          MynacoEventBuilder builder = new MynacoEventBuilder();
          builder.addField("Track Patch Bundle Status", "eventName");
          builder.addField("Bundle Patch", "eventCategory");
          builder.addField("Bundle Patch Success", "eventType");
          builder.setLabel("Bundle Patch Success");
          builder.setPayload(new HashMap<String, Object>(attributes));

          AnalyticsHelper.routeEvent(builder.build());
          FirebaseAnalyticsHelper.logSimpleEvent(patchStatusMessages.get(bundleSuccessfullyPatched));
          L.logDebug("Patch Successful!");
        }
      } else {
        // A saved copy whose hash differs from the expected one is reported as DIFF_WRITE_ERROR,
        // and its path is not recorded.
        reportFailure(PatchStatus.DIFF_WRITE_ERROR);
      }
    } else {
      reportFailure(PatchStatus.HASH_MISMATCH);
    }
    // delete the copied main bundle
    File mainFile = new File(mainFilePath);
    mainFile.delete();

    // delete the patch file
    new File(patchFilePath).delete();

    // delete the temporary patched bundle
    newOutputJSFile.delete();
  }

  /**
   * A separator is appended to the base, so a sibling folder such as ".../files2/x" does not pass
   * as inside ".../files". Canonical paths resolve "." and ".." before the prefix test.
   */
  private static boolean isInsideFilesDir(String path) throws IOException {
    final String base =
        MyntraApplication.getInstance().getFilesDir().getCanonicalPath() + File.separator;
    return new File(path).getCanonicalPath().startsWith(base);
  }

  public static void reportFailure(PatchStatus patchStatus) {
    // Every failure sets forceDownloadBundle to true in the update preferences, whatever the
    // status.
    SharedPreferenceHelper.putBoolean("com.jalrafen.update.react",
            "forceDownloadBundle", true);

    HashMap<String, String> attributes = new HashMap<String, String>();

    attributes.put("Patch Status", "Failure");

    MynacoEventBuilder builder = new MynacoEventBuilder();
    builder.addField("Track Patch Bundle Status", "eventName");
    builder.addField("Bundle Patch", "eventCategory");
    builder.addField("Bundle Patch Failure", "eventType");
    builder.setLabel("Bundle Patch Failure");
    builder.setPayload(new HashMap<String, Object>(attributes));

    AnalyticsHelper.routeEvent(builder.build());

    // The analytics event always says "Failure". Only this Firebase event name tells the failure
    // kinds apart.
    FirebaseAnalyticsHelper.logSimpleEvent(patchStatusMessages.get(patchStatus));
    L.logDebug("Patch Failure!");
  }

  public enum PatchStatus {
    SUCCESS,
    HASH_MISMATCH,
    DIFF_FILE_ERROR,
    DIFF_WRITE_ERROR,
    MULTITHREADING_ERROR
  }

  public static void checkForPatch() {
    // -1 means no save has been recorded. A save 10 minutes ago skips the check because 10 < 15,
    // while one 20 minutes ago lets it proceed.
    long bundleSavedAt =
            SharedPreferenceHelper.getLong(-1L, "com.jalrafen.update.react", "BundleSavedAt");
    boolean bundleSaved = (
            bundleSavedAt > 0
                    && System.currentTimeMillis() - bundleSavedAt < TimeUnit.MINUTES.toMillis(15)
    );

    if (bundleSaved) {
      return;
    }

    JSBundleInfo jsBundleInfo = new JSBundleInfo();

    // When stored state is stale the request uses the default "1.0.0", since the base will be
    // rebuilt from the assets. Otherwise it uses the saved version.
    final String currVersion = jsBundleInfo.needsUpdate() ? jsBundleInfo.defaultVersion
        : jsBundleInfo.bundleVersion;

    String version = TextUtils.isEmpty(currVersion) ? "1.0.0" : currVersion;

    // getBundleName stores the default name when none is saved. A stored non-default name also
    // makes needsUpdate true, so currVersion above is already the default version.
    String bundleName = Helper.getBundleName();

    // Resetting the stored path to empty makes needsUpdate true for the JSBundleInfo already
    // built, so applyPatch will restage the base from the assets.
    if (!"android-jsbundle-4.2403.20".equals(bundleName)) {
      SharedPreferenceHelper.putString("com.jalrafen.update.react", "version",
              "1.0.0", false);
      SharedPreferenceHelper.putString("com.jalrafen.update.react", "name",
              "android-jsbundle-4.2403.20", false);
      SharedPreferenceHelper.putString("com.jalrafen.update.react", "path",
              "", false);
    }

    BundlePatchResponseWrapper responseWrapper = PatchBundleService.requestPatch(version);

    // A null result means the version was empty or the request threw. Nothing is stamped in that
    // case, so the next call tries again.
    if (responseWrapper == null) {
      return;
    }
    // A 304 stamps the save time, so no request is made for 15 minutes. Its patch map is null
    // because only 200 bodies are parsed, so the next check returns.
    if (responseWrapper.getCode() == HttpURLConnection.HTTP_NOT_MODIFIED) {
      SharedPreferenceHelper.putLong(System.currentTimeMillis(),
          "com.jalrafen.update.react", "BundleSavedAt", false);
    }
    if (responseWrapper.getPatchMap() == null) {
      return;
    } else if (version.equals(responseWrapper.getPatchMap().version)) {
      return;
    }
    BundlePatchMap minVersionMap = responseWrapper.getPatchMap();
    try {
      applyPatch(minVersionMap.diff, minVersionMap, jsBundleInfo);
    } catch (Exception e) {
      L.logThrowable(e);
    }
  }
}
