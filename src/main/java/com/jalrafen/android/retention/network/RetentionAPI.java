package com.jalrafen.android.retention.network;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface RetentionAPI {

    /**
     * Retrofit endpoint; specialTag is sent as a query parameter and the raw JSON body is
     * returned.
     */
    interface UserCoupons {
        @GET("coupons/specialCoupon")
        Call<JsonObject> getSpecialCoupon(@Query("specialTag") String specialTag);

    }
}
