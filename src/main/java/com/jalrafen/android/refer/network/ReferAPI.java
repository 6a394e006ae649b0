/*
 * Declares the Retrofit referral endpoints: two GETs fetch the caller's own code and earnings.
 * Three POSTs send a ReferConversionDTO body to verify a code, verify an OTP or send an OTP. Each
 * returns a raw JsonObject.
 */
package com.jalrafen.android.refer.network;

import com.google.gson.JsonObject;
import com.jalrafen.android.refer.dto.ReferConversionDTO;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface ReferAPI {
    @GET("referral/code/me")
    Call<JsonObject> fetchReferralCode();

    @POST("referral/code/verify")
    Call<JsonObject> verifyReferralCode(@Body ReferConversionDTO verificationDTO);

    @GET("referral/details/me")
    Call<JsonObject> fetchReferralDetails();

    @POST("referral/otp/verify")
    Call<JsonObject> verifyReferralOtp(@Body ReferConversionDTO dto);

    @POST("v2/referral/otp/send")
    Call<JsonObject> sendReferralOtp(@Body ReferConversionDTO dto);
}
