/*
 * Each client() call builds a new Retrofit instance from the configured base URL and the OkHttp
 * client held by the application singleton, with Gson converting response bodies.
 */
package com.jalrafen.matrix.clockSync.network

import com.jalrafen.android.base.config.Configurator
import com.jalrafen.retail.sdk.base.MyntraSDKApplication
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Client for interacting with Clock Sync API
 */
object ClockSyncApiClient {
    fun client(): Retrofit = Retrofit.Builder()
        .baseUrl(Configurator.getInstance().baseAPIfyUrl)
        .client(MyntraSDKApplication.getInstance().okHttpClient)
        .addConverterFactory(GsonConverterFactory.create())
        .build()
}
