/*
 * Wraps the filtered feed and topic-follow endpoints as Rx observables. Each call builds a fresh
 * LGPAPI client from the configured endpoint, the Rx error-handling adapter and the shared
 * componentGson converter.
 */
package com.jalrafen.android.feedv2.service.filteredfeed;

import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.feedv2.models.Feed;
import com.jalrafen.android.feedv2.network.LGPAPI;
import com.jalrafen.android.feedv2.service.deserializers.GsonHelper;
import com.jalrafen.retail.sdk.network.utils.MYNConnectionUtils;
import com.jalrafen.retail.sdk.network.utils.RxErrorHandlingCallAdapterFactory;

import java.util.HashMap;

import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;

public class FilteredFeedService {
  private static final String TAG = FilteredFeedService.class.getSimpleName();

  public static Observable<Feed> fetchFilteredFeed(
      String feedType, String typeValue, HashMap<String, String> queries) {
    LGPAPI lgpapi =
        MYNConnectionUtils.with(Configurator.getSharedInstance().lgpEndpoint)
            .setCallAdapterFactory(RxErrorHandlingCallAdapterFactory.create())
            .setConverterFactory(GsonConverterFactory.create(GsonHelper.getInstance().componentGson))
            .build(LGPAPI.class);

    // An empty queries map, which FilteredFeedProcessor passes for the first load, sends the
    // request without paging cursors.
    return lgpapi.fetchFilteredFeed(feedType, typeValue, queries);
  }

  public static Observable<String> isFollowingTopic(String topicId) {
    LGPAPI lgpapi =
            MYNConnectionUtils.with(Configurator.getSharedInstance().lgpEndpoint)
                    .setCallAdapterFactory(RxErrorHandlingCallAdapterFactory.create())
                    .setConverterFactory(GsonConverterFactory.create(GsonHelper.getInstance().componentGson))
                    .build(LGPAPI.class);

    // The response body comes back as a String; no parsing into a model happens here.
    return lgpapi.isFollowingTopic(topicId);
  }

}
