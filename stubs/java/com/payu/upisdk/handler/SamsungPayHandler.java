/*
 * Stand-in for the PayU UPI SDK's Samsung Pay handler (see README); see {@link UpiPaymentHandler}.
 */
package com.payu.upisdk.handler;

import com.payu.upisdk.PaymentOption;

public class SamsungPayHandler extends UpiPaymentHandler {
    public SamsungPayHandler() {
        super(PaymentOption.SAMSUNGPAY);
    }
}
