/*
 * Stand-in for the PayU UPI SDK's PhonePe handler (see README); see {@link UpiPaymentHandler}.
 */
package com.payu.upisdk.handler;

import com.payu.upisdk.PaymentOption;

public class PhonePeHandler extends UpiPaymentHandler {
    public PhonePeHandler() {
        super(PaymentOption.PHONEPE);
    }
}
