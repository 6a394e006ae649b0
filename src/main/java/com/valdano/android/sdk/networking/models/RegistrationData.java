package com.valdano.android.sdk.networking.models;

/**
 * Registration request body sent with the device identity.
 */
public class RegistrationData {
    public String signature;

    public String deviceId;

    public String phoneNumber;
}
