/*
 * Builds OkHttp clients that share one app-wide dispatcher and carry the application's API
 * interceptors, its cache interceptors, an authenticator, an optional persistent cookie jar and a
 * 10 MiB on-disk response cache. createClient is the only public entry point, and each call runs
 * createBuilder again and returns a new client.
 */
package com.jalrafen.android.base.network;

import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.network.extras.MynAuthenticator;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public class MYNCustomOkHttpClient {

    private static final long MAX_SIZE = 10 * 1024 * 1024;
    /**
     * toSeconds on a value already in seconds returns it unchanged, and the builder reads these
     * values with TimeUnit.SECONDS, so the limits are 15 s to connect and 20 s each for reads and
     * writes.
     */
    private static final long CONNECT_TIMEOUT_MILLIS = TimeUnit.SECONDS.toSeconds(15);
    private static final long READ_TIMEOUT_MILLIS = TimeUnit.SECONDS.toSeconds(20);
    private static final long WRITE_TIMEOUT_MILLIS = TimeUnit.SECONDS.toSeconds(20);

    private MYNCustomOkHttpClient() {
    }

    public static OkHttpClient createClient() {
        return createBuilder().build();
    }

    private static OkHttpClient.Builder createBuilder() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(CONNECT_TIMEOUT_MILLIS, TimeUnit.SECONDS)
                .readTimeout(READ_TIMEOUT_MILLIS, TimeUnit.SECONDS)
                .writeTimeout(WRITE_TIMEOUT_MILLIS, TimeUnit.SECONDS);

        // Application interceptors run once per call, while network interceptors run around each
        // real network exchange, so the cache interceptors added below can see and rewrite server
        // responses before the cache layer stores them.
        List<Interceptor> interceptors = builder.interceptors();
        MyntraApplication.getAppInstance();
        interceptors.addAll(MyntraApplication.getApiInterceptors());
        List<Interceptor> networkInterceptors = builder.networkInterceptors();
        MyntraApplication.getAppInstance();
        networkInterceptors.addAll(MyntraApplication.getCacheInterceptors());

        builder.authenticator(new MynAuthenticator());

        if (!Configurator.getInstance().disableCookies) {
            builder.cookieJar(MyntraApplication.getAppInstance().getPersistentCookieJar());
        }

        File cacheDirectory = new File(MyntraApplication.getAppInstance().getCacheDir(), "responses");
        Cache cache = null;
        try {
            cache = new Cache(cacheDirectory, MAX_SIZE);
        } catch (Exception e) {
            MYNCustomOkHttpClient.class.getSimpleName();
        }
        // If the Cache constructor threw, null is passed here and the client runs without a
        // response cache.
        builder.cache(cache);
        // Every client built here queues its calls on the same dispatcher, so concurrent calls
        // from different clients share one thread pool.
        builder.dispatcher(MYNDispatcher.getInstance().dispatcher);
        return builder;
    }
}
