/*
 * Stand-in for com.google.firebase.perf.network.FirebasePerfOkHttpClient of Firebase Performance
 * Monitoring (firebase-perf; the served release cannot load in this build: see README). The
 * library times the OkHttp call around running it; here the call is run as it is.
 */
package com.google.firebase.perf.network;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public final class FirebasePerfOkHttpClient {

    private FirebasePerfOkHttpClient() {
    }

    public static Response execute(Call call) throws IOException {
        return call.execute();
    }

    public static void enqueue(Call call, Callback callback) {
        call.enqueue(callback);
    }
}
