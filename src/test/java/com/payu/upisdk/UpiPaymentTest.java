/*
 * Drives the UPI SDK under Robolectric in two ways and checks that the merchant callback records
 * exactly one failure. The first test calls makePayment from a plain activity. It checks that the
 * started intent targets PaymentResponseUpiSdkActivity and carries a config with the transaction
 * ID from the post data, then starts that activity from the intent. The second test sets the
 * callback on the SDK config singleton directly and gives the intent handler a null response for
 * VERIFY.
 */
package com.payu.upisdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.payu.upisdk.bean.UpiConfig;
import com.payu.upisdk.callbacks.PayUUPICallback;
import com.payu.upisdk.upiintent.PaymentResponseUpiSdkActivity;
import com.payu.upisdk.upiintent.UpiIntentHandler;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A UPI intent payment through the SDK's entry point up to the stand-in payment screen, which
 * without the SDK answers unpaid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UpiPaymentTest {

    @Test
    public void intentPaymentReachesThePaymentScreenAndEndsUnpaid() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> outcome = new ArrayList<>();
        UpiConfig config = new UpiConfig();
        config.setMerchantKey("mkey");
        // Only the post data is set here, yet its txnid, T100, is expected back as
        // getTransactionID on the config the intent carries.
        config.setPayuPostData("key=mkey&txnid=T100&amount=499.50&bankcode=INTENT");

        Upi.getInstance().makePayment(new PayUUPICallback() {
            @Override
            public void onPaymentFailure(String payuResponse, String merchantResponse) {
                outcome.add("failure");
            }

            @Override
            public void onPaymentSuccess(String payuResponse, String merchantResponse) {
                outcome.add("success");
            }
        }, activity, config);

        // Robolectric records the intents the activity starts without launching them, and this
        // takes the first one recorded.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PaymentResponseUpiSdkActivity.class.getName(), started.getComponent().getClassName());
        // The config travels as a Parcelable extra under the key upiConfig.
        UpiConfig sent = started.getParcelableExtra("upiConfig");
        assertEquals("T100", sent.getTransactionID());

        // setup takes the activity built from the recorded intent through its create, start and
        // resume steps, after which the callback is expected to have run.
        Robolectric.buildActivity(PaymentResponseUpiSdkActivity.class, started).setup();

        // A list is used rather than a flag, so a second call or a success would also fail this
        // equality.
        assertEquals(List.of("failure"), outcome);
    }

    @Test
    public void aVerificationWithoutAReplyEndsUnpaid() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> outcome = new ArrayList<>();
        // This test sets the callback directly on the shared singleton, since makePayment is never
        // called here.
        UpiSdkConfig.SINGLETON.upiCallback = new PayUUPICallback() {
            @Override
            public void onPaymentFailure(String payuResponse, String merchantResponse) {
                outcome.add("failure");
            }

            @Override
            public void onPaymentSuccess(String payuResponse, String merchantResponse) {
                outcome.add("success");
            }
        };

        new UpiIntentHandler(activity).onPayuNetworkAsyncTaskResponse(null, "VERIFY");

        assertEquals(List.of("failure"), outcome);
    }
}
