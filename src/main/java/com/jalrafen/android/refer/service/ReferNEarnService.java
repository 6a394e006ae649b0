/*
 * Starts the refer-and-earn requests: fetching the invite code and the earnings, checking a
 * referral code, and sending and checking an OTP for a mobile number. Each request method fills a
 * ReferConversionDTO when the call needs a body and enqueues the ReferAPI call. The reply goes to
 * a new handler that maps its "data" for the given callback.
 */
package com.jalrafen.android.refer.service;

import android.content.Context;
import android.content.Intent;

import com.jalrafen.android.refer.dto.ReferConversionDTO;
import com.jalrafen.android.refer.network.ReferAPI;
import com.jalrafen.android.urlmatcher.MyntraResourceMatcher;
import com.jalrafen.retail.sdk.network.utils.MYNConnectionUtils;
import com.jalrafen.retail.sdk.service.ServiceCallback;

/**
 * The refer-and-earn calls: each goes to ReferAPI and its reply's "data" is mapped by the
 * matching handler, which keeps a reference to this service.
 */
public class ReferNEarnService {

    /**
     * Built once for each service instance from the default connection settings, and shared by all
     * of that instance's calls.
     */
    private final ReferAPI referAPI = MYNConnectionUtils.envDefault().build(ReferAPI.class);

    /** The screen where the user verifies the phone number (the app's verification page). */
    public static Intent getVerifyProfileIntent(Context context) {
        return MyntraResourceMatcher.intentForURL("/verification", context, null);
    }

    public void fetchInviteCode(ServiceCallback callback) {
        referAPI.fetchReferralCode().enqueue(new ReferInviteCodeHandler(this, callback));
    }

    public void getEarnings(ServiceCallback callback) {
        referAPI.fetchReferralDetails().enqueue(new ReferEarningsHandler(this, callback));
    }

    /**
     * Only code and mobile are set; otp keeps its default value.
     */
    public void verifyReferCode(String code, String mobile, ServiceCallback callback) {
        ReferConversionDTO dto = new ReferConversionDTO();
        dto.code = code;
        dto.mobile = mobile;
        referAPI.verifyReferralCode(dto).enqueue(new ReferCodeVerificationHandler(this, callback));
    }

    /**
     * Only mobile is sent, and the reply is mapped to a ReferResult, as it is for verifyOtp.
     */
    public void sendOtp(String mobile, ServiceCallback callback) {
        ReferConversionDTO dto = new ReferConversionDTO();
        dto.mobile = mobile;
        referAPI.sendReferralOtp(dto).enqueue(new ReferResultHandler(this, callback));
    }

    public void verifyOtp(String mobile, String otp, String code, ServiceCallback callback) {
        ReferConversionDTO dto = new ReferConversionDTO();
        dto.mobile = mobile;
        dto.otp = otp;
        dto.code = code;
        referAPI.verifyReferralOtp(dto).enqueue(new ReferResultHandler2(this, callback));
    }
}
