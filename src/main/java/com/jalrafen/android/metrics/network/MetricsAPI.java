/*
 * Declares the Retrofit POST to the relative collect path, sending a Metrics batch as the JSON
 * body.
 */
package com.jalrafen.android.metrics.network;

import com.google.gson.JsonObject;
import com.jalrafen.android.metrics.model.Metrics;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface MetricsAPI {
    @POST(value = "collect")
    Call<JsonObject> postMetrics(@Body Metrics metrics);
}
