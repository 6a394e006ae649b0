/*
 * Stand-in for the PhonePe intent SDK's RequestCallback (the SDK is not served): gets the body of a
 * request's answer, or null when the request failed.
 */
package com.valdano.intent.sdk.api;

public interface RequestCallback {
    void onResponse(String response);
}
