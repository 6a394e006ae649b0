/*
 * Stand-in for the PayU UPI SDK's PayUUPICallback (see README): the outcomes of a UPI payment, each a
 * no-op the app overrides.
 */
package com.payu.upisdk.callbacks;

import com.payu.upisdk.PaymentOption;
import com.payu.upisdk.upi.IValidityCheck;

public abstract class PayUUPICallback {
    public void onPaymentFailure(String payuResponse, String merchantResponse) {
    }

    public void onPaymentSuccess(String payuResponse, String merchantResponse) {
    }

    public void onVpaEntered(String vpa, IValidityCheck iValidityCheck) {
    }

    public void onUpiErrorReceived(int errorCode, String errorMessage) {
    }

    public void isPaymentOptionAvailable(boolean isAvailable, PaymentOption paymentOption) {
    }
}
