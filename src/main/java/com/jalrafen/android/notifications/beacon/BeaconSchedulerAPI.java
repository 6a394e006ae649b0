/*
 * Retrofit endpoint that fetches the beacon notification schedule as untyped JSON with a GET
 * request.
 */
package com.jalrafen.android.notifications.beacon;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.GET;

interface BeaconSchedulerAPI {

    @GET("v1/notifications/beacon")
    Call<JsonObject> fetchBeacon();
}
