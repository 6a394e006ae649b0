/*
 * Holds process-wide static state: one FirebaseJobDispatcher backed by the Google Play driver, and
 * an optional SharedPreferences store keyed by job tag. initialize must run before getDispatcher,
 * which throws otherwise. The package-private preference helpers tolerate a missing store: reads
 * return null or the caller's default, and writes and clears do nothing.
 */
package com.jalrafen.job.scheduler;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;

import java.util.Map;

public class JobScheduler {

  private static FirebaseJobDispatcher firebaseJobDispatcher;
  private static SharedPreferences sharedPreferences;
  private static final String PREFS_NAME = "com.jalrafen.job.scheduler.preference";

  public static void initialize(Context context) {
    // Repeat calls keep the first dispatcher whatever context is passed.
    if (firebaseJobDispatcher == null) {
      firebaseJobDispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(context));
    }

    //Add only if QA.
    if ("release".equalsIgnoreCase("qa")) {
      try {
        if (sharedPreferences == null) {
          ApplicationInfo ai = context.getPackageManager()
              .getApplicationInfo(
                  context.getPackageName(), PackageManager.GET_META_DATA);
          String key = ai.metaData.getString(PREFS_NAME);
          if (key != null) {
            sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
          }
        }
      } catch (Exception e) {
        e.getMessage();
      }
    }
  }

  public static FirebaseJobDispatcher getDispatcher() {
    if (firebaseJobDispatcher == null) {
      // Fails loudly rather than handing callers a null dispatcher.
      throw new NullPointerException("firebaseJobDispatcher could not be initialized.");
    }
    return firebaseJobDispatcher;
  }

  static Map<String, ?> getAllEntries() {
    // Returns null rather than an empty map when no store exists, so callers must check.
    return sharedPreferences != null ? sharedPreferences.getAll() : null;
  }

  static void saveValue(String jobTag, String value) {
    SharedPreferences.Editor editor = getEditor();
    if (editor == null) return;
    editor.putString(jobTag, value);
    // commit writes synchronously before returning.
    editor.commit();
  }

  static String getValue(String jobTag, String defaultVal) {
    // For example, getValue("sync", "x") with no store returns "x".
    return sharedPreferences == null ? defaultVal : sharedPreferences.getString(jobTag, defaultVal);
  }

  private static SharedPreferences.Editor getEditor() {
    return sharedPreferences != null ? sharedPreferences.edit() : null;
  }

  static void clearPreferences() {
    SharedPreferences.Editor editor = getEditor();
    if (editor == null) return;
    editor.clear();
    // Removes every entry in this preference file only.
    editor.commit();
  }

  static boolean isQaMode() {
    return "release".equalsIgnoreCase("qa");
  }
}
