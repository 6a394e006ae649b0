package com.jalrafen.android.base.network;

import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.base.config.Configurator;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import org.apache.commons.collections.CollectionUtils;

public class FileUploadCustomOkClient {
    /**
     * Despite the name, this holds seconds: toSeconds(15) is 15, and it is passed with
     * TimeUnit.SECONDS.
     */
    private static final long CONNECT_TIMEOUT_MILLIS = TimeUnit.SECONDS.toSeconds(15);
    /**
     * Reads and writes may each stall up to five minutes, leaving room for slow uploads.
     */
    private static final int READ_TIMEOUT_SEC = 300;
    private static final int WRITE_TIMEOUT_SEC = 300;

    /**
     * Constructs a new instance of {@link OkHttpClient} with a given OkHttpClient.Builder instance. If instance is
     * NULL, it uses the default configuration.
     *
     * @param client optional OkHttpClient.Builder instance
     * @return a new instance of {@link OkHttpClient}
     */
    public static OkHttpClient newInstance(OkHttpClient.Builder client) {
        // A caller-supplied builder is built as given, with none of the timeouts, interceptors or
        // cookie jar below.
        if (client == null) {
            client = getBuilder();
        }

        return client.build();
    }

    /**
     * Returns a Builder on the device default configuration.
     *
     * @return a builder instance
     */
    public static OkHttpClient.Builder getBuilder() {
        final OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(CONNECT_TIMEOUT_MILLIS, TimeUnit.SECONDS)
                .readTimeout(READ_TIMEOUT_SEC, TimeUnit.SECONDS)
                .writeTimeout(WRITE_TIMEOUT_SEC, TimeUnit.SECONDS);

        // Application interceptors run in list order; a null or empty list adds none.
        List<Interceptor> interceptors = MyntraApplication.getInstance().getRequestInterceptors();
        if (CollectionUtils.isNotEmpty(interceptors)) {
            for (Interceptor interceptor : interceptors) {
                builder.addInterceptor(interceptor);
            }
        }

        // cookies
        if (!Configurator.getSharedInstance().disableCookies) {
            // The cookie jar is shared with the application, so cookies set during uploads are
            // visible to other requests.
            builder.cookieJar(MyntraApplication.getInstance().getSharedCookieManager());
        }

        return builder;
    }
}
