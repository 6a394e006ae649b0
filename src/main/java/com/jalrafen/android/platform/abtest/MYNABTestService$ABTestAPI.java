/*
 * Retrofit declaration of the GET v1/abtests call, returning raw JSON.
 */
package com.jalrafen.android.platform.abtest;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.GET;

public interface MYNABTestService$ABTestAPI {
 @GET("v1/abtests")
 Call<JsonObject> fetchAbTests();
}
