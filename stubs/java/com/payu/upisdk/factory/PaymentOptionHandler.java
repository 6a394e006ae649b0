/*
 * Stand-in for the PayU UPI SDK's PaymentOptionHandler (see README): makes the handler of a payment
 * option.
 */
package com.payu.upisdk.factory;

import com.payu.upisdk.PaymentOption;
import com.payu.upisdk.handler.GPayHandler;
import com.payu.upisdk.handler.PhonePeHandler;
import com.payu.upisdk.handler.SamsungPayHandler;
import com.payu.upisdk.handler.UpiPaymentHandler;

public class PaymentOptionHandler {
    private final PaymentOption option;

    public PaymentOptionHandler(PaymentOption option) {
        this.option = option;
    }

    public UpiPaymentHandler create() {
        switch (option) {
            case PHONEPE:
                return new PhonePeHandler();
            case TEZ:
                return new GPayHandler();
            case SAMSUNGPAY:
                return new SamsungPayHandler();
            default:
                throw new IllegalArgumentException("No handler for " + option);
        }
    }
}
