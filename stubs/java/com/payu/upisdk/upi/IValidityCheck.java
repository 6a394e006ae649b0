/*
 * Stand-in for the PayU UPI SDK's IValidityCheck (see README): handed to the app with a VPA the user
 * entered, to tell the SDK whether the VPA is valid.
 */
package com.payu.upisdk.upi;

public interface IValidityCheck {
    void verifyVpa(String vpaValidityResponse);
}
