package com.jalrafen.mynaco.network.interceptors;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * This interceptor compresses the HTTP request body.
 */
public final class GzipRequestInterceptor implements Interceptor {
    @Override
    public final Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        // Requests with a null body, or that already carry a Content-Encoding header, pass through as
        // is, so nothing is compressed twice.
        if (originalRequest.body() == null || originalRequest.header("Content-Encoding") != null) {
            return chain.proceed(originalRequest);
        }

        Request.Builder builder = originalRequest.newBuilder();
        // This header must stay paired with the gzip wrapper below.
        builder.header("Content-Encoding", "gzip");
        GzipRequestInterceptor$1 gzipBody = new GzipRequestInterceptor$1(originalRequest.body());


        builder.method(originalRequest.method(), gzipBody);
        return chain.proceed(builder.build());
    }
}
