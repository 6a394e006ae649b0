/*
 * Wraps org.json lookups with a rule for absent or JSON-null values, chosen by two flags. In the
 * three getOptional methods, allowNull=true goes straight to the strict getter, which throws
 * JSONException when the key is absent. If allowNull is false and throwIfNull is true, a missing
 * or null value becomes a JSONException naming the key. With both flags false, the method returns
 * null instead. getBooleanOrFalse treats missing or null as false, and getIntValue is a plain
 * strict read.
 */
package com.valdano.intent.sdk.utils;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GenericJSONUtils {
    public static String getOptionalString(JSONObject jsonObj, String key, boolean allowNull, boolean throwIfNull) throws JSONException {
        String value;
        if(allowNull) {
            value = jsonObj.getString(key);
        } else if(throwIfNull && jsonObj.isNull(key)) {
            throw new JSONException(String.format(Locale.US, "Value is null for key %s when key is specified as not null", new Object[]{key}));
        } else {
            value = !jsonObj.isNull(key)?jsonObj.getString(key):null;
        }

        return value;
    }

    public static int getIntValue(JSONObject jsonObj, String key) throws JSONException {
        return jsonObj.getInt(key);
    }

    public static boolean getBooleanOrFalse(JSONObject jsonObj, String key) throws JSONException {
        return !jsonObj.isNull(key)?jsonObj.getBoolean(key):false;
    }

    public static JSONObject getOptionalJsonObject(JSONObject jsonObj, String key, boolean allowNull, boolean throwIfNull) throws JSONException {
        JSONObject result;
        if(allowNull) {
            result = jsonObj.getJSONObject(key);
        } else if(throwIfNull && jsonObj.isNull(key)) {
            throw new JSONException(String.format(Locale.US, "Value is null for key %s when key is specified as not null", new Object[]{key}));
        } else {
            result = !jsonObj.isNull(key)?jsonObj.getJSONObject(key):null;
        }

        return result;
    }

    public static JSONArray getOptionalJsonArray(JSONObject mainObj, String key, boolean allowNull, boolean throwIfNull) throws JSONException {
        JSONArray arr;
        if(allowNull) {
            arr = mainObj.getJSONArray(key);
        } else if(throwIfNull && mainObj.isNull(key)) {
            throw new JSONException(String.format(Locale.US, "Value is null for key %s when key is specified as not null", new Object[]{key}));
        } else {
            arr = !mainObj.isNull(key)?mainObj.getJSONArray(key):null;
        }

        return arr;
    }
}
