/*
 * Stand-in for the PhonePe intent SDK's iDeviceIdListener (the SDK is not served).
 */
package com.valdano.intent.sdk.contracts;

public interface iDeviceIdListener {
    void onDeviceIdAvailable(String deviceId);
}
