/*
 * Fetches a feed for a given URL from lgpEndpoint, using a client built on each call.
 */
package com.jalrafen.android.feedv2.service;

import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.feedv2.models.Feed;
import com.jalrafen.android.feedv2.network.LGPAPI;
import com.jalrafen.android.feedv2.service.deserializers.GsonHelper;
import com.jalrafen.retail.sdk.network.utils.MYNConnectionUtils;
import com.jalrafen.retail.sdk.network.utils.RxErrorHandlingCallAdapterFactory;

import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;

public class InstaCardService {

    private static final String TAG = InstaCardService.class.getSimpleName();

    public static Observable<Feed> fetchInstaCard(String url) {
        LGPAPI lgpapi = MYNConnectionUtils
                .with(Configurator.getSharedInstance().lgpEndpoint)
                .setCallAdapterFactory(RxErrorHandlingCallAdapterFactory.create())
                .setConverterFactory(GsonConverterFactory.create(GsonHelper.getInstance().componentGson))
                .build(LGPAPI.class);
        return lgpapi.fetchInstaCard(url);
    }

}
