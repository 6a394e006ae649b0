/*
 * Stand-in for the PayU UPI SDK's payment handlers (see README). A handler drives one payment
 * module (PhonePe, Google Pay, Samsung Pay) through the module's wrapper class, its delegate. The
 * modules are not in the build, so there is no delegate: the option is reported unavailable and a
 * launch fails with error 1025.
 */
package com.payu.upisdk.handler;

import android.app.Activity;

import com.payu.payuanalytics.analytics.PayUAnalytics;
import com.payu.upisdk.PaymentOption;
import com.payu.upisdk.UpiSdkConfig;
import com.payu.upisdk.bean.UpiConfig;
import com.payu.upisdk.callbacks.PayUUPICallback;

import java.lang.ref.WeakReference;

public abstract class UpiPaymentHandler {
    public PayUUPICallback callback;
    public Object paymentDelegate;
    public WeakReference<Activity> contextRef;
    public UpiConfig config;
    public PayUAnalytics analytics;

    private final PaymentOption option;

    protected UpiPaymentHandler(PaymentOption option) {
        this.option = option;
    }

    /**
     * Loads the module's wrapper class; the delegate stays null when the module is absent.
     */
    public void initDelegate() {
        try {
            paymentDelegate = Class.forName(option.getClassName()).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | LinkageError e) {
            paymentDelegate = null;
        }
    }

    public void startPayment(Activity activity, String params, String merchantKey, String salt) {
        if (paymentDelegate == null) {
            initDelegate();
        }
        PayUUPICallback target = callback();
        if (target != null) {
            target.isPaymentOptionAvailable(paymentDelegate != null, option);
        }
    }

    public void launch(Activity activity, String params) {
        PayUUPICallback target = callback();
        if (target != null) {
            target.onUpiErrorReceived(1025, option.getAnalyticsKey() + " module is not available");
        }
    }

    private PayUUPICallback callback() {
        return callback != null ? callback : UpiSdkConfig.SINGLETON.upiCallback;
    }
}
