/*
 * Stand-in for the PayU UPI SDK's PaymentDataListener (see README): gets the payment data PayU
 * answers an initiated UPI payment with (null when it could not be read).
 */
package com.payu.upisdk.listeners;

import com.payu.upisdk.upiintent.PaymentResult;

public interface PaymentDataListener {
    void onPaymentDataReceived(PaymentResult paymentResult);
}
