/*
 * Feeds the OTP receiver hand-built SMS Retriever broadcasts and records what its completion
 * listener hears. A success status with a message should yield only the numeric code, and a
 * timeout status should yield the failure callback.
 */
package com.jalrafen.android.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AutoReadOtpBroadcastReceiverTest {

    /**
     * Both callbacks append here, so one string shows which were called and in what order, and an
     * extra call would make the assertion fail.
     */
    private final StringBuilder heard = new StringBuilder();

    private final AutoReadOtpBroadcastReceiver receiver = new AutoReadOtpBroadcastReceiver(
            new AutoReadOtpBroadcastReceiver.AutoReadCompletionListener() {
                @Override
                public void onAutoReadSuccess(String otp, String senderNumber) {
                    heard.append(otp);
                }

                @Override
                public void onAutoReadFailure() {
                    heard.append("failure");
                }
            });

    /**
     * The status code picks the receiver's branch, and the message may be null, as in the timeout
     * case.
     */
    private Intent retrieved(int statusCode, String message) {
        return new Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
                .putExtra(SmsRetriever.EXTRA_STATUS, new Status(statusCode))
                .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, message);
    }

    @Test
    public void passesTheOtpOfTheMessageOn() {
        receiver.onReceive(RuntimeEnvironment.getApplication(),
                retrieved(CommonStatusCodes.SUCCESS, "<#> 483920 is your OTP for order 12 AbCdEf"));
        // Only 483920 is passed on, not the 12 or the trailing letters in the same message.
        assertEquals("483920", heard.toString());
    }

    @Test
    public void reportsAFailureWhenTheRetrieverTimedOut() {
        receiver.onReceive(RuntimeEnvironment.getApplication(),
                retrieved(CommonStatusCodes.TIMEOUT, null));
        assertEquals("failure", heard.toString());
    }
}
