/*
 * Retrofit declarations for uploading event batches: both methods POST the list to track, one as a
 * lazy RxJava Observable and the other as a Call that the caller executes.
 */
package com.jalrafen.mynaco.network.api;

import com.google.gson.JsonObject;
import com.jalrafen.mynaco.builders.resultset.MAEventResultSet;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface MynacoApi {
    interface Event {
        @POST("track")
        Observable<JsonObject> trackEvents(@Body List<MAEventResultSet> eventResultSets);

        @POST("track")
        Call<JsonObject> trackEventsNow(@Body List<MAEventResultSet> eventResultSets);

    }
}
