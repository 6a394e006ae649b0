package com.jalrafen.android.retention.network;

import com.google.gson.JsonObject;
import com.jalrafen.android.retention.data.models.FollowAction;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface RetentionAPI {

    /**
     * Retrofit endpoint; specialTag is sent as a query parameter and the raw JSON body is
     * returned.
     */
    interface UserCoupons {
        @GET("coupons/specialCoupon")
        Call<JsonObject> getSpecialCoupon(@Query("specialTag") String specialTag);

    }

    /**
     * The onboarding config (notifications, upgrade screen) for this app and JS bundle version.
     */
    interface Plans {
        @GET("onboarding/config")
        Call<JsonObject> getOnBoardingConfig(@Query("appVersion") String appVersion, @Query("jsVersion") String jsVersion);
    }

    /**
     * Topic follows on the LGP endpoint (one FollowAction body for both) and the user's interest
     * topics on the default host.
     */
    interface Topics {
        @POST("topic/follow")
        Observable<ResponseBody> followTopic(@Body FollowAction followAction);

        @POST("topic/unfollow")
        Observable<ResponseBody> unFollowTopic(@Body FollowAction followAction);

        @GET("user/interests/{uidx}")
        Call<JsonObject> getUserInterest(@Path("uidx") String uidx);
    }
}
