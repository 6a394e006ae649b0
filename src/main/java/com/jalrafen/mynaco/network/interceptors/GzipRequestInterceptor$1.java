package com.jalrafen.mynaco.network.interceptors;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;
import okio.RealBufferedSink;

class GzipRequestInterceptor$1 extends RequestBody {

    public final RequestBody body;

    public GzipRequestInterceptor$1(RequestBody body) {
        this.body = body;
    }

    @Override
    public final void g(BufferedSink bufferedSink) throws IOException {
        // Closing the gzip sink writes the gzip trailer. Without the close, the compressed stream
        // is incomplete.
        RealBufferedSink gzipSink = Okio.b(new GzipSink(bufferedSink));
        this.body.g(gzipSink);
        gzipSink.close();
    }

    @Override
    public final MediaType b() {
        return this.body.b();
    }

    // The compressed length is not known in advance
    @Override
    public final long a() {
        return -1;
    }
}
