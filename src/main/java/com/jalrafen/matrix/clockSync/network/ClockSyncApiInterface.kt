/*
 * Declares one Retrofit GET for server time; its leading slash resolves the path against the base
 * URL's host only.
 */
package com.jalrafen.matrix.clockSync.network

import com.jalrafen.matrix.clockSync.model.CurrentServerTimeResponse
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Headers

interface ClockSyncApiInterface {

    @Headers("flipkart_secure: true", "Content-Type: application/json")
    @GET("/app/1/game/currentTime")
    fun fetchCurrentServerTime(): Call<CurrentServerTimeResponse>
}
