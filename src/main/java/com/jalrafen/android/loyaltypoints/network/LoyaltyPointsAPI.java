/*
 * Declares the Retrofit GET for the user's loyalty points, relative to the base URL, returning
 * LoyaltyPoints.
 */
package com.jalrafen.android.loyaltypoints.network;

import com.jalrafen.android.loyaltypoints.models.LoyaltyPoints;

import retrofit2.Call;
import retrofit2.http.GET;

public class LoyaltyPointsAPI {
    public interface Points {
        @GET(value = "user/v1/loyaltypoints")
        Call<LoyaltyPoints> getPoints();
    }
}
