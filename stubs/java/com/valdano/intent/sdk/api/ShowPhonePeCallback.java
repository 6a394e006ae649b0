package com.valdano.intent.sdk.api;

/**
 * Stand-in for the PhonePe intent SDK's ShowPhonePeCallback (the SDK is not served): told whether
 * PhonePe should be offered as a payment option.
 */
public interface ShowPhonePeCallback {
    void onResponse(boolean show);
}
