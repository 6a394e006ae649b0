package com.jalrafen.retail.sdk.network.utils;

import com.jalrafen.retail.sdk.base.MyntraSDKApplication;
import com.jalrafen.retail.sdk.network.MyntraConfig;

import okhttp3.OkHttpClient;

import retrofit2.CallAdapter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds Retrofit settings. Fields set before createApi take effect; later changes apply only to
 * later calls.
 */
public class MYNConnectionUtils {

    public GsonConverterFactory gsonConverterFactory = null;
    public CallAdapter.Factory callAdapterFactory;
    public OkHttpClient okHttpClient;
    public String baseUrl = null;

    public MYNConnectionUtils(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * Create a single {@code <T>} out of an API interface
     *
     * @param apiClass Interface for the API
     * @param <T>      API interface type
     * @return An instance of the implementing class that implements the interface {@code apiClass} in await of call or emitting of data
     */
    public final <T> T createApi(Class<T> apiClass) {

        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();

        retrofitBuilder.baseUrl(baseUrl + "/");

        // A null client falls back to the application's shared client.
        retrofitBuilder.client(okHttpClient == null ? MyntraSDKApplication.getInstance2().getHttpClient() : okHttpClient);
        if (gsonConverterFactory == null) {
            // Created on first use and reused by later createApi calls on this instance.
            gsonConverterFactory = GsonConverterFactory.create();
        }

        if (callAdapterFactory != null) {
            retrofitBuilder.addCallAdapterFactory(callAdapterFactory);
        }

        retrofitBuilder.addConverterFactory(gsonConverterFactory);

        Retrofit retrofit = retrofitBuilder.build();

        return retrofit.create(apiClass);
    }

    /**
     * The form SearchService calls: createApi.
     */
    public final <T> T build(Class<T> apiClass) {
        return createApi(apiClass);
    }

    /**
     * The forms the feed, forum and retention services call: the call adapter and converter to use.
     */
    public MYNConnectionUtils setCallAdapterFactory(CallAdapter.Factory callAdapterFactory) {
        this.callAdapterFactory = callAdapterFactory;
        return this;
    }

    public MYNConnectionUtils setConverterFactory(GsonConverterFactory gsonConverterFactory) {
        this.gsonConverterFactory = gsonConverterFactory;
        return this;
    }

    /**
     * Provides a default Connection Utils instance using the configured default base path
     *
     * @return Connection utils corresponding to defaults
     */
    public static MYNConnectionUtils createDefault() {
        // Defaults to the FX API URL, the host the interceptor sends the access token to.
        return new MYNConnectionUtils(MyntraConfig.getInstance().getFxApiUrl());
    }

    /**
     * The form the forum and retention services call: connection utils on the given base URL.
     */
    public static MYNConnectionUtils with(String baseUrl) {
        return new MYNConnectionUtils(baseUrl);
    }

    /**
     * The form SearchService calls: createDefault.
     */
    public static MYNConnectionUtils envDefault() {
        return createDefault();
    }

    /**
     * The form ListService calls: createDefault.
     */
    public static MYNConnectionUtils getInstance() {
        return createDefault();
    }

    /**
     * The form ListService calls: createApi.
     */
    public final <T> T createService(Class<T> apiClass) {
        return createApi(apiClass);
    }

    /**
     * Connection utils on the site's secure base URL.
     */
    public static MYNConnectionUtils createHttps() {
        return new MYNConnectionUtils(MyntraConfig.getInstance().getBaseUrl());
    }
}
