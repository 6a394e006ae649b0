package com.jalrafen.android.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Receives the SMS the SMS Retriever API hands over and passes the one-time password in it to the
 * listener.
 */
public class AutoReadOtpBroadcastReceiver extends BroadcastReceiver {

    /**
     * A one-time password: four to eight digits standing on their own.
     */
    private static final Pattern OTP_PATTERN = Pattern.compile("(?<!\\d)(\\d{4,8})(?!\\d)");

    public interface AutoReadCompletionListener {
        void onAutoReadSuccess(String otp, String senderNumber);

        void onAutoReadFailure();
    }

    private final AutoReadCompletionListener listener;
    /**
     * The sender the caller expects the OTP from; handed back with the OTP.
     */
    private String senderNumber;

    public AutoReadOtpBroadcastReceiver(AutoReadCompletionListener listener) {
        this.listener = listener;
    }

    public void setSender(String senderNumber) {
        this.senderNumber = senderNumber;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
            return;
        }
        Bundle extras = intent.getExtras();
        Status status = extras == null ? null : (Status) extras.get(SmsRetriever.EXTRA_STATUS);
        String message = extras == null ? null : extras.getString(SmsRetriever.EXTRA_SMS_MESSAGE);
        if (status != null && status.getStatusCode() == CommonStatusCodes.SUCCESS && message != null) {
            Matcher matcher = OTP_PATTERN.matcher(message);
            if (matcher.find()) {
                // The retriever does not tell the sender; the one the caller set is handed back.
                listener.onAutoReadSuccess(matcher.group(1), senderNumber);
                return;
            }
        }
        listener.onAutoReadFailure();
    }
}
