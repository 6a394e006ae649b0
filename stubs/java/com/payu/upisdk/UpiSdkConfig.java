/*
 * Stand-in for the PayU UPI SDK's shared state (the SDK's missing part; see README): the payment in
 * progress, its callback and options.
 */
package com.payu.upisdk;

import android.view.View;

import com.payu.upisdk.bean.UpiConfig;
import com.payu.upisdk.callbacks.PayUUPICallback;
import com.payu.upisdk.handler.SamsungPayHandler;

import java.util.HashSet;
import java.util.Set;

public enum UpiSdkConfig {
    SINGLETON;

    public PaymentOption paymentOption;
    public PayUUPICallback upiCallback;
    public SamsungPayHandler samsungPayHandler;
    public UpiConfig upiConfig;
    /** The merchant's own progress view; null shows the SDK's dialog. */
    public View progressDialogSettings;
    /** Payment types found available; nothing adds to it without the payment modules. */
    public final Set<String> availableOptions = new HashSet<>();
}
