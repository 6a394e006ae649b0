/*
 * Interceptor that forwards each request to the rest of the chain without inspecting or changing
 * it, and returns the response as received.
 */
package com.jalrafen.mynaco.network.interceptors;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * An interceptor that passes the request on unchanged.
 *
 */
public class RequestVerificationInterceptor implements Interceptor {

    @NonNull
    @Override
    public final Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        return chain.proceed(request);
    }
}
