package com.valdano.android.sdk.networking.models;

/**
 * Registration request body sent with the device identity.
 */
public class RegistrationData {
    public String signature;

    public String deviceId;

    public String phoneNumber;

    // The reference and token the server gives a registration; its status is polled with them
    public String referenceId;

    public String token;
}
