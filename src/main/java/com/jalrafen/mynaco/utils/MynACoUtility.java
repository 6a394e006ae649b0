package com.jalrafen.mynaco.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Map;

import utils.AppUtils;

public class MynACoUtility {

    private static final String TAG = "MynACoUtility";

    /**
     * Null when the map is null, the key is absent, or the value is null. A non-String value
     * throws ClassCastException, which is caught, so it also gives null.
     */
    public static String getMapValue(String key, Map mappings) {
        try {
            if (mappings != null && mappings.containsKey(key)) {
                return (String) mappings.get(key);
            }
        } catch (Exception ignored) {
            ignored.getMessage();
        }
        return null;
    }

    public static String getStringValue(Map mappings, String key) {
        return getMapValue(key, mappings);
    }

    /**
     * Null when the map or the key is missing or the value is not a number.
     */
    public static Long getLongValue(Map mappings, String key) {
        Object value = mappings != null ? mappings.get(key) : null;
        return value instanceof Number ? ((Number) value).longValue() : null;
    }

    /**
     * Null when the map or the key is missing or the value is not a Boolean.
     */
    public static Boolean getBooleanValue(Map mappings, String key) {
        Object value = mappings != null ? mappings.get(key) : null;
        return value instanceof Boolean ? (Boolean) value : null;
    }

    /**
     * The app's user agent (the system's, read at start), or the JVM's http agent before that.
     */
    public static String getUserAgent(Context context) {
        return TextUtils.isEmpty(AppUtils.userAgent) ? System.getProperty("http.agent") : AppUtils.userAgent;
    }

    /**
     * Stored in the "com.jalrafen.mynaco" file; apply() writes to disk asynchronously.
     */
    public static synchronized void setConfigFetchCompleted(Context context, boolean isConfigFetchCompleted) {
        SharedPreferences prefs = context.getSharedPreferences("com.jalrafen.mynaco", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("config_fetch_completion_status", isConfigFetchCompleted);
        editor.apply();
    }

    /**
     * False until the event spec has been loaded, and again after each initialize.
     */
    public static synchronized boolean isConfigFetchCompleted(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.jalrafen.mynaco", Context.MODE_PRIVATE);
        return prefs.getBoolean("config_fetch_completion_status", false);
    }

}
