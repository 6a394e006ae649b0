package com.valdano.intent.sdk.contracts;

/**
 * Stand-in for the PhonePe intent SDK's iDeviceIdListener (the SDK is not served).
 */
public interface iDeviceIdListener {
    void onDeviceIdAvailable(String deviceId);
}
