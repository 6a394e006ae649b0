/*
 * Stand-in for the PhonePe intent SDK's AbstractJson (the SDK is not served): reads one value of a
 * JSON object, null when the key is missing or JSON null.
 */
package com.valdano.intent.sdk.models;

import org.json.JSONObject;

public abstract class AbstractJson {
    public static Object get(JSONObject jsonObject, String key) {
        Object value = jsonObject.opt(key);
        return value == JSONObject.NULL ? null : value;
    }
}
