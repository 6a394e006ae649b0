package com.jalrafen.mynaco.network.interceptors;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.http.RealInterceptorChain;

/**
 * This interceptor compresses the HTTP request body.
 */
public final class GzipRequestInterceptor implements Interceptor {
    @Override
    public final Response a(RealInterceptorChain chain) throws IOException {
        Request originalRequest = chain.e;
        // Requests with a null d, or that already carry a Content-Encoding header, pass through as
        // is, so nothing is compressed twice.
        if (originalRequest.d == null || originalRequest.a("Content-Encoding") != null) {
            return chain.b(originalRequest);
        }

        Request.Builder builder = new Request.Builder(originalRequest);
        // This header must stay paired with the gzip wrapper below.
        builder.d("Content-Encoding", "gzip");
        GzipRequestInterceptor$1 gzipBody = new GzipRequestInterceptor$1(originalRequest.d);


        builder.f(originalRequest.b, gzipBody);
        return chain.b(builder.b());
    }
}
