package com.valdano.intent.sdk.api;

/**
 * Stand-in for the PhonePe intent SDK's RequestCallback (the SDK is not served): gets the body of a
 * request's answer, or null when the request failed.
 */
public interface RequestCallback {
    void onResponse(String response);
}
