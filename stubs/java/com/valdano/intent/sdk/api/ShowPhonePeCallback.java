/*
 * Stand-in for the PhonePe intent SDK's ShowPhonePeCallback (the SDK is not served): told whether
 * PhonePe should be offered as a payment option.
 */
package com.valdano.intent.sdk.api;

public interface ShowPhonePeCallback {
    void onResponse(boolean show);
}
