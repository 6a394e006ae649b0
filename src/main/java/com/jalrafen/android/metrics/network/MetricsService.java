/*
 * Builds the metrics API on the default connection and enqueues one asynchronous POST per call, so
 * sendMetrics returns before anything is sent. Nothing is retried.
 */
package com.jalrafen.android.metrics.network;

import com.google.gson.JsonObject;
import com.jalrafen.android.metrics.model.Metrics;
import com.jalrafen.android.misc.L;
import com.jalrafen.retail.sdk.network.utils.MYNConnectionUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Posts a batch of measurements to the metrics collector of the default API.
 */
public class MetricsService {

    public static void sendMetrics(Metrics metrics) {
        // Retrofit reports HTTP error statuses through onResponse, which ignores them; only
        // transport failures reach onFailure, which logs the throwable's message (possibly null).
        MYNConnectionUtils.createDefault().createApi(MetricsAPI.class).postMetrics(metrics)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        L.logError(t.getMessage());
                    }
                });
    }
}
