/*
 * Static wrappers over SharedPreferences. Each call looks up the named file, or the app's default
 * file when the name is null, through the application instance, then reads with a default or
 * writes through a new editor. Writes either commit or apply, and most overloads just forward with
 * commit set to false. Removing and clearing always commit.
 */
package com.jalrafen.android.commons.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.jalrafen.android.commons.base.MyntraBaseApplication;

public class SharedPreferenceHelper {

    /**
     * Stores the value under the type it arrives as: String, Integer, Float, Long or Boolean.
     * Another type, such as a Double, puts nothing, but the editor is still committed or applied
     * with no change. For example, an Integer 5 becomes putInt(key, 5).
     */
    public static void putValue(Object value, String prefsName, String key,
                                boolean commit) {
        // A null value writes nothing, so this method cannot remove a key; use removeValue for
        // that.
        if (value == null)
            return;

        SharedPreferences.Editor editor = getEditor(prefsName);
        if (editor == null) return;

        // Each branch turns the value into a String and parses it back, which gives the same value
        // for these boxed types.
        if (value instanceof String) editor.putString(key, String.valueOf(value));
        else if (value instanceof Integer) editor.putInt(key, Integer.valueOf(String.valueOf(value)));
        else if (value instanceof Float) editor.putFloat(key, Float.valueOf(String.valueOf(value)));
        else if (value instanceof Long) editor.putLong(key, Long.valueOf(String.valueOf(value)));
        else if (value instanceof Boolean) editor.putBoolean(key, Boolean.valueOf(String.valueOf(value)));

        // commit writes synchronously on the calling thread; apply returns at once and writes in
        // the background.
        if (commit)
            editor.commit();
        else
            editor.apply();
    }

    public static void putInt(String prefsName, String key, int value, boolean commit) {
        SharedPreferences.Editor editor = getEditor(prefsName);
        if (editor == null) return;
        editor.putInt(key, value);
        if (commit) editor.commit();
        else editor.apply();
    }

    /**
     * Always applies, going through putValue's Boolean branch.
     */
    public static void putBoolean(String prefsName, String key, boolean value) {
        putValue(value, prefsName, key, false);
    }

    public static void putString(String prefsName, String key, String value, boolean commit) {
        SharedPreferences.Editor editor = getEditor(prefsName);
        if (editor == null) return;
        editor.putString(key, value);
        if (commit) editor.commit();
        else editor.apply();
    }

    /**
     * The value comes first here, unlike putInt and putString; the three-argument putLong fixes
     * the order.
     */
    public static void putLong(long value, String prefsName, String key, boolean commit) {
        SharedPreferences.Editor editor = getEditor(prefsName);
        if (editor == null) return;
        editor.putLong(key, value);
        if (commit) editor.commit();
        else editor.apply();
    }

    public static void putInt(String prefsName, String key, int value) {
        putInt(prefsName, key, value, false);
    }

    public static void putString(String prefsName, String key, String value) {
        putString(prefsName, key, value, false);
    }

    public static void putLong(String prefsName, String key, long value) {
        putLong(value, prefsName, key, false);
    }

    public static void put(String prefsName, String key, Object value) {
        putValue(value, prefsName, key, false);
    }

    public static void putPref(String prefsName, String key, String value) {
        putString(prefsName, key, value, false);
    }

    public static void putPref(String prefsName, String key, boolean value) {
        putBoolean(prefsName, key, value);
    }

    public static void saveString(String prefsName, String key, String value, boolean commit) {
        putString(prefsName, key, value, commit);
    }

    public static void saveInt(String prefsName, String key, int value, boolean commit) {
        putInt(prefsName, key, value, commit);
    }

    public static void saveLong(String prefsName, String key, long value, boolean commit) {
        putLong(value, prefsName, key, commit);
    }

    public static void saveValue(String prefsName, String key, Object value, boolean commit) {
        putValue(value, prefsName, key, commit);
    }

    public static void remove(String prefsName, String key) {
        removeValue(prefsName, key);
    }

    /**
     * Removes every key in that file and commits synchronously.
     */
    public static void clear(String prefsName) {
        SharedPreferences.Editor editor = getEditor(prefsName);
        if (editor == null) return;
        editor.clear();
        editor.commit();
    }

    /**
     * Returns false when the key is absent.
     */
    public static boolean contains(String prefsName, String key) {
        SharedPreferences pref = getPreferences(prefsName);
        return pref != null && pref.contains(key);
    }

    public static void removeValue(String prefsName, String key) {
        SharedPreferences.Editor editor = getEditor(prefsName);
        if (editor == null) return;
        editor.remove(key);
        editor.commit();
    }

    /**
     * Returns the raw stored object (String, Integer, Long, Float, Boolean or a string Set), or
     * null when the key is absent, so callers must check the type before casting.
     */
    public static Object getValue(String prefsName, String strKey) {
        SharedPreferences pref = getPreferences(prefsName);
        if (pref == null)
            return new Object();
        return pref.getAll().get(strKey);
    }

    /**
     * SharedPreferences.getInt throws ClassCastException if the key holds a non-int value, such as
     * a Long saved with putLong.
     */
    public static int getInt(int defaultValue, String prefsName, String strKey) {
        SharedPreferences pref = getPreferences(prefsName);
        if (pref == null)
            return defaultValue;
        return pref.getInt(strKey, defaultValue);
    }

    public static String getString(String prefsName, String key, String defaultValue) {
        SharedPreferences pref = getPreferences(prefsName);
        if (pref == null)
            return defaultValue;
        return pref.getString(key, defaultValue);
    }

    public static boolean getBoolean(String prefsName, String strKey, boolean defaultValue) {
        SharedPreferences pref = getPreferences(prefsName);
        if (pref == null)
            return defaultValue;
        return pref.getBoolean(strKey, defaultValue);
    }

    public static long getLong(long defaultValue, String prefsName, String strKey) {
        SharedPreferences pref = getPreferences(prefsName);
        if (pref == null)
            return defaultValue;
        return pref.getLong(strKey, defaultValue);
    }

    /**
     * Same as the other getInt, with the default moved to the last parameter.
     */
    public static int getInt(String prefsName, String strKey, int defaultValue) {
        return getInt(defaultValue, prefsName, strKey);
    }

    public static long getLong(String prefsName, String strKey, long defaultValue) {
        return getLong(defaultValue, prefsName, strKey);
    }

    public static String getPref(String prefsName, String key, String defaultValue) {
        return getString(prefsName, key, defaultValue);
    }

    public static boolean getPref(String prefsName, String key, boolean defaultValue) {
        return getBoolean(prefsName, key, defaultValue);
    }

    /**
     * A null name selects the app's default preferences file, and any other name selects a private
     * file of that name. The application instance must already be set, which happens in
     * attachBaseContext, or this throws NullPointerException.
     */
    public static SharedPreferences getPreferences(String prefsName) {
        return prefsName == null ?
                PreferenceManager.getDefaultSharedPreferences(MyntraBaseApplication.getInstance())
                : MyntraBaseApplication.getInstance().getSharedPreferences(prefsName,
                                                                           Context.MODE_PRIVATE);
    }

    /**
     * Each call returns a new editor, so changes must be committed or applied through the same
     * editor they were made on.
     */
    public static SharedPreferences.Editor getEditor(String prefsName) {
        SharedPreferences preferences = getPreferences(prefsName);
        if (preferences != null)
            return preferences.edit();
        return null;
    }
}
