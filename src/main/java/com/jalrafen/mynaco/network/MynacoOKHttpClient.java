/*
 * Builds an OkHttp client builder with 30-second timeouts and a fixed interceptor chain: header
 * stamping, a pass-through step, then either Chucker inspection or gzip compression depending on a
 * stored preference. The builder is returned unbuilt, so callers can add settings before calling
 * build().
 */
package com.jalrafen.mynaco.network;

import android.content.Context;

import com.chuckerteam.chucker.api.ChuckerInterceptor;
import com.jalrafen.mynaco.network.interceptors.GzipRequestInterceptor;
import com.jalrafen.mynaco.network.interceptors.MynacoHeaderRequestInterceptor;
import com.jalrafen.mynaco.network.interceptors.RequestVerificationInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class MynacoOKHttpClient {

    /**
     * toSeconds(30) on SECONDS yields 30, and the builder reads it with TimeUnit.SECONDS, which
     * gives a 30-second limit.
     */
    private static final long CONNECT_TIMEOUT_MILLIS = TimeUnit.SECONDS.toSeconds(30);
    private static final long READ_TIMEOUT_MILLIS = TimeUnit.SECONDS.toSeconds(30);
    private static final long WRITE_TIMEOUT_MILLIS = TimeUnit.SECONDS.toSeconds(30);

    public static OkHttpClient.Builder createBuilder(Context context) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(CONNECT_TIMEOUT_MILLIS, TimeUnit.SECONDS);
        builder.readTimeout(READ_TIMEOUT_MILLIS,TimeUnit.SECONDS);
        builder.writeTimeout(WRITE_TIMEOUT_MILLIS,TimeUnit.SECONDS);

        builder.addInterceptor(new MynacoHeaderRequestInterceptor(context));
        builder.addInterceptor(new RequestVerificationInterceptor());

        // Reads MONITOR_MA from the "com.jalrafen.mynaco" preferences, which is false when absent.
        boolean isChuckerEnable = context
                .getSharedPreferences("com.jalrafen.mynaco", Context.MODE_PRIVATE)
                .getBoolean("MONITOR_MA",
                        false);



        // Chucker and gzip exclude each other, so while monitoring is on, request bodies are sent
        // uncompressed.
        if (isChuckerEnable) {
            builder.addInterceptor(new ChuckerInterceptor.Builder(context).build());
        } else {
            builder.addInterceptor(new GzipRequestInterceptor());
        }

        return builder;
    }
}
