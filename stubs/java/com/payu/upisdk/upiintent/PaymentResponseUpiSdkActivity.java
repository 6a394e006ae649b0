/*
 * Stand-in for the PayU UPI SDK's PaymentResponseUpiSdkActivity (see README): the screen that runs a
 * UPI intent or collect payment with PayU. Without the SDK no payment is made: the activity reports
 * the payment failed to the merchant's callback and closes.
 */
package com.payu.upisdk.upiintent;

import android.app.Activity;
import android.os.Bundle;

import com.payu.upisdk.UpiSdkConfig;
import com.payu.upisdk.callbacks.PayUUPICallback;

public class PaymentResponseUpiSdkActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PayUUPICallback callback = UpiSdkConfig.SINGLETON.upiCallback;
        if (callback != null) {
            callback.onPaymentFailure(null, null);
        }
        setResult(RESULT_CANCELED);
        finish();
    }
}
