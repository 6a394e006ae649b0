package com.jalrafen.android.network.extras.interceptors;

import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.fresco.MYNImageUtils;
import com.jalrafen.stateprovider.AppstateProvider;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * An interceptor to measure bandwidth usages using {@link AppstateProvider}.startSampling/stopSampling.
 */

public class FrescoNetworkInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Sampling starts only for URLs absent from MYNImageUtils.UNIQUE_IMAGE_REQUEST_URLS, but
        // stopSampling below runs for every request.
        if (!MYNImageUtils.UNIQUE_IMAGE_REQUEST_URLS.contains(request.url().toString())) {
            AppstateProvider.getConnection(MyntraApplication.getCurrentInstance()).mDeviceBandwidthSampler.startSampling();
        }
        // If proceed throws an IOException, stopSampling is never reached and the sampler is left
        // running.
        Response response = chain.proceed(request);
        AppstateProvider.getConnection(MyntraApplication.getCurrentInstance()).mDeviceBandwidthSampler.stopSampling();
        return response;
    }
}
