/*
 * Wraps the stream endpoints as Rx observables, building a fresh LGPAPI client on every call from
 * the configured endpoint and the Rx error-handling adapter. Stream pages are converted into Feed
 * with the shared componentGson. Nav and carousel come back as raw JsonObject, so StreamProcessor
 * can cache the JSON and parse it itself. checkMoreCards alone uses a default Gson converter.
 */
package com.jalrafen.android.feedv2.service.stream;

import com.google.gson.JsonObject;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.feedv2.models.Feed;
import com.jalrafen.android.feedv2.models.StreamAppVariables;
import com.jalrafen.android.feedv2.models.StreamUpdateResponse;
import com.jalrafen.android.feedv2.network.LGPAPI;
import com.jalrafen.android.feedv2.service.deserializers.GsonHelper;
import com.jalrafen.android.platform.abtest.MYNABTest;
import com.jalrafen.retail.sdk.network.utils.MYNConnectionUtils;
import com.jalrafen.retail.sdk.network.utils.RxErrorHandlingCallAdapterFactory;

import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;

import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;

public class StreamService {
    private static final String TAG = StreamService.class.getSimpleName();

    /**
     * An empty map, as StreamProcessor.fetchStream passes, sends no paging cursors.
     */
    public static Observable<Feed> fetchStream(HashMap<String, String> queries) {
        LGPAPI lgpapi =
                MYNConnectionUtils.with(Configurator.getSharedInstance().lgpEndpoint)
                        .setCallAdapterFactory(RxErrorHandlingCallAdapterFactory.create())
                        .setConverterFactory(GsonConverterFactory.create(GsonHelper.getInstance().componentGson))
                        .build(LGPAPI.class);

        return lgpapi.fetchStream(queries);
    }

    /**
     * Takes the next-page map from StreamProcessor, while fetchStreamHistory below takes the
     * previous map; the three paged calls differ only in endpoint.
     */
    public static Observable<Feed> fetchStreamMore(HashMap<String, String> queries) {
        LGPAPI lgpapi =
                MYNConnectionUtils.with(Configurator.getSharedInstance().lgpEndpoint)
                        .setCallAdapterFactory(RxErrorHandlingCallAdapterFactory.create())
                        .setConverterFactory(GsonConverterFactory.create(GsonHelper.getInstance().componentGson))
                        .build(LGPAPI.class);

        return lgpapi.fetchStreamMore(queries);
    }

    public static Observable<Feed> fetchStreamHistory(HashMap<String, String> queries) {
        LGPAPI lgpapi =
                MYNConnectionUtils.with(Configurator.getSharedInstance().lgpEndpoint)
                        .setCallAdapterFactory(RxErrorHandlingCallAdapterFactory.create())
                        .setConverterFactory(GsonConverterFactory.create(GsonHelper.getInstance().componentGson))
                        .build(LGPAPI.class);

        return lgpapi.fetchStreamHistory(queries);
    }

    public static Observable<JsonObject> fetchNav() {
        LGPAPI lgpapi =
                MYNConnectionUtils.with(Configurator.getSharedInstance().lgpEndpoint)
                        .setCallAdapterFactory(RxErrorHandlingCallAdapterFactory.create())
                        .setConverterFactory(GsonConverterFactory.create(GsonHelper.getInstance().componentGson))
                        .build(LGPAPI.class);

        // A non-empty A/B nav link selects the variant nav endpoint; otherwise the default nav
        // endpoint is used.
        return StringUtils.isNotEmpty(MYNABTest.getNavLink()) ? lgpapi.fetchNav(MYNABTest.getNavLink()) : lgpapi.fetchNav();
    }

    public static Observable<JsonObject> fetchCarousel() {
        LGPAPI lgpapi =
                MYNConnectionUtils.with(Configurator.getSharedInstance().lgpEndpoint)
                        .setCallAdapterFactory(RxErrorHandlingCallAdapterFactory.create())
                        .setConverterFactory(GsonConverterFactory.create(GsonHelper.getInstance().componentGson))
                        .build(LGPAPI.class);

        // StreamProcessor writes this JsonObject to the cache unchanged, before or alongside any
        // parsing.
        return lgpapi.fetchCarousel();
    }

    public static Observable<StreamUpdateResponse> checkMoreCards(StreamAppVariables variables) {
        LGPAPI lgpapi =
                MYNConnectionUtils.with(Configurator.getSharedInstance().lgpEndpoint)
                        .setCallAdapterFactory(RxErrorHandlingCallAdapterFactory.create())
                        .setConverterFactory(GsonConverterFactory.create())
                        .build(LGPAPI.class);

        // Errors pass through the Rx adapter, and StreamProcessor.checkMoreCards turns them into a
        // response with update set to false.
        return lgpapi.isMoreCardsPresent(variables);
    }
}
