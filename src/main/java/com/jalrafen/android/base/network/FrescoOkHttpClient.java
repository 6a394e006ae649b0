package com.jalrafen.android.base.network;

import com.jalrafen.android.MyntraApplication;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import org.apache.commons.collections.CollectionUtils;

public class FrescoOkHttpClient {
  /**
   * Despite the _MILLIS suffix these hold seconds (30, 25, 20), passed with TimeUnit.SECONDS.
   */
  private static final long IMAGE_CONNECT_TIMEOUT_MILLIS = TimeUnit.SECONDS.toSeconds(30);
  private static final long IMAGE_READ_TIMEOUT_MILLIS = TimeUnit.SECONDS.toSeconds(25);
  private static final long IMAGE_WRITE_TIMEOUT_MILLIS = TimeUnit.SECONDS.toSeconds(20);

  /**
   * Constructs a new instance of {@link okhttp3.OkHttpClient} with a given OkHttpClient.Builder instance. If instance
   * is
   * NULL, it uses the default configuration.
   *
   * @param client optional OkHttpClient.Builder instance
   * @return a new instance of {@link okhttp3.OkHttpClient}
   */
  public static OkHttpClient newInstance(OkHttpClient.Builder client) {
    // A caller-supplied builder skips the image timeouts and interceptors entirely.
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
        .connectTimeout(IMAGE_CONNECT_TIMEOUT_MILLIS, TimeUnit.SECONDS)
        .readTimeout(IMAGE_READ_TIMEOUT_MILLIS, TimeUnit.SECONDS)
        .writeTimeout(IMAGE_WRITE_TIMEOUT_MILLIS, TimeUnit.SECONDS);

    // Uses the image-specific interceptor list, not the general request list; no cookie jar is set
    // here.
    List<Interceptor> interceptors = MyntraApplication.getInstance().getFrescoOkHttpClientNetworkRequestInterceptors();
    if (CollectionUtils.isNotEmpty(interceptors)) {
      for (Interceptor interceptor : interceptors) {
        builder.addInterceptor(interceptor);
      }
    }

    return builder;
  }
}
