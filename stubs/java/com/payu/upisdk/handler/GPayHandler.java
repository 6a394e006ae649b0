/*
 * Stand-in for the PayU UPI SDK's Google Pay handler (see README); see {@link UpiPaymentHandler}.
 */
package com.payu.upisdk.handler;

import com.payu.upisdk.PaymentOption;

public class GPayHandler extends UpiPaymentHandler {
    public GPayHandler() {
        super(PaymentOption.TEZ);
    }
}
