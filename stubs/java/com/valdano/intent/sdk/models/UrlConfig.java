/*
 * Stand-in for the PhonePe intent SDK's UrlConfig model (the SDK is not served): the URL settings
 * that come with a request, kept as given.
 */
package com.valdano.intent.sdk.models;

import com.valdano.intent.sdk.core.ObjectFactory;

import org.json.JSONObject;

public class UrlConfig extends DefaultJsonImpl {
    public static UrlConfig fromJsonObject(JSONObject jsonObject, ObjectFactory objectFactory) {
        return fromJsonString(jsonObject == null ? null : jsonObject.toString(), objectFactory, UrlConfig.class);
    }
}
