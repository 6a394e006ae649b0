/*
 * Request body wrapper that streams the wrapped body through gzip and keeps its content type.
 */
package com.jalrafen.mynaco.network.interceptors;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

class GzipRequestInterceptor$1 extends RequestBody {

    public final RequestBody body;

    public GzipRequestInterceptor$1(RequestBody body) {
        this.body = body;
    }

    @Override
    public final void writeTo(BufferedSink bufferedSink) throws IOException {
        BufferedSink gzipSink = Okio.buffer(new GzipSink(bufferedSink));
        this.body.writeTo(gzipSink);
        // Closing the gzip sink writes the gzip trailer and flushes the compressed bytes; without
        // it the body would be cut short.
        gzipSink.close();
    }

    @Override
    public final MediaType contentType() {
        return this.body.contentType();
    }

    // The compressed length is not known in advance
    @Override
    public final long contentLength() {
        return -1;
    }
}
