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
        // Sampling starts only for URLs absent from MYNImageUtils.UNIQUE_IMAGE_REQUEST_URLS, and
        // stopSampling below runs only for those requests.
        boolean sampling = !MYNImageUtils.UNIQUE_IMAGE_REQUEST_URLS.contains(request.url().toString());
        if (sampling) {
            AppstateProvider.getConnection(MyntraApplication.getCurrentInstance()).mDeviceBandwidthSampler.startSampling();
        }
        // stopSampling runs even if proceed throws an IOException.
        try {
            return chain.proceed(request);
        } finally {
            if (sampling) {
                AppstateProvider.getConnection(MyntraApplication.getCurrentInstance()).mDeviceBandwidthSampler.stopSampling();
            }
        }
    }
}
