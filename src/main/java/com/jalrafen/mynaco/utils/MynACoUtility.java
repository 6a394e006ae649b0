package com.jalrafen.mynaco.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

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
