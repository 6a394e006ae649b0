/*
 * Builds Retrofit clients for the feed endpoints and returns their responses as Rx observables of
 * Feed. Each method creates a new LGPAPI client from the configured endpoint, the Rx
 * error-handling call adapter and a Gson converter backed by the shared componentGson. The hot
 * list and the header nav are gated in opposite directions by the enableNavHeader flag. Each emits
 * an empty Feed without a request when its gate is closed; otherwise its mapping step tags or
 * validates the parsed cards before emitting them.
 */
package com.jalrafen.android.feedv2.service.feed;

import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.feedv2.components.componentcard.models.ComponentCardProps;
import com.jalrafen.android.feedv2.models.Component;
import com.jalrafen.android.feedv2.models.ComponentType;
import com.jalrafen.android.feedv2.models.Feed;
import com.jalrafen.android.feedv2.models.Source;
import com.jalrafen.android.feedv2.network.LGPAPI;
import com.jalrafen.android.feedv2.service.deserializers.GsonHelper;
import com.jalrafen.android.platform.abtest.MYNABTest;
import com.jalrafen.retail.sdk.network.utils.MYNConnectionUtils;
import com.jalrafen.retail.sdk.network.utils.RxErrorHandlingCallAdapterFactory;

import java.util.HashMap;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;
import rx.functions.Func1;

public class FeedService {
  private static final String D7_CARDS = "d7_cards";
  private static final String TAG = FeedService.class.getSimpleName();

  public static Observable<Feed> fetchFeed(HashMap<String, String> queries) {
    LGPAPI lgpapi =
        MYNConnectionUtils.with(Configurator.getSharedInstance().lgpEndpoint)
            .setCallAdapterFactory(RxErrorHandlingCallAdapterFactory.create())
            .setConverterFactory(GsonConverterFactory.create(GsonHelper.getInstance().componentGson))
            .build(LGPAPI.class);

    return lgpapi.fetchFeed(queries);
  }

  public static Observable<Feed> fetchHotList(String hotlistVariant) {
    if (Configurator.getSharedInstance().enableNavHeader) {
      return Observable.just(new Feed());
    }

    LGPAPI lgpapi =
            MYNConnectionUtils.with(Configurator.getSharedInstance().lgpEndpoint)
                    .setCallAdapterFactory(RxErrorHandlingCallAdapterFactory.create())
                    .setConverterFactory(GsonConverterFactory.create(GsonHelper.getInstance().componentGson))
                    .build(LGPAPI.class);

    // An empty variant (null or "") calls the default hot list endpoint; any other value goes to
    // the variant endpoint.
    return org.apache.commons.lang3.StringUtils.isEmpty(hotlistVariant) ? lgpapi.fetchHotList().map(new Func1<Feed, Feed>() {
      @Override
      public Feed call(Feed feed) {
        if (feed != null && CollectionUtils.isNotEmpty(feed.cards)) {
          // Each card's props is cast to ComponentCardProps, so a card with any other props type
          // fails the stream with ClassCastException. A null feed or an empty card list passes
          // through untouched.
          for (Component component : feed.cards) {
            ((ComponentCardProps)component.props).source = Source.HOT_LIST;
          }
        }
        return feed;
      }
    }) : lgpapi.fetchHotList(hotlistVariant).map(new Func1<Feed, Feed>() {
      @Override
      public Feed call(Feed feed) {
        if (feed != null && CollectionUtils.isNotEmpty(feed.cards)) {
          // This is the same tagging as the default branch; the two mappers are identical.
          for (Component component : feed.cards) {
            ((ComponentCardProps)component.props).source = Source.HOT_LIST;
          }
        }
        return feed;
      }
    });
  }

  public static Observable<Feed> fetchHeaderNav() {
    if (!Configurator.getSharedInstance().enableNavHeader) {
      return Observable.just(new Feed());
    }
    LGPAPI lgpapi =
            MYNConnectionUtils.with(Configurator.getSharedInstance().lgpEndpoint)
                    .setCallAdapterFactory(RxErrorHandlingCallAdapterFactory.create())
                    .setConverterFactory(GsonConverterFactory.create(GsonHelper.getInstance().componentGson))
                    .build(LGPAPI.class);
    // A non-empty A/B nav link overrides the fixed "store" link. getNavLink() is read twice, once
    // to test it and once to pass it.
    if (StringUtils.isNotEmpty(MYNABTest.getNavLink())) {
      return lgpapi.fetchNavHeader(MYNABTest.getNavLink()).map(new Func1<Feed, Feed>() {
        @Override
        public Feed call(Feed headerNav) {
          // only a header whose first child is a top nav carousel is usable
          if (headerNav == null || !CollectionUtils.isNotEmpty(headerNav.cards) || !CollectionUtils.isNotEmpty(headerNav.cards.get(0).children)
                  || headerNav.cards.get(0).children.get(0).type != ComponentType.TOPNAV_CAROUSEL) {
            // A rejected header is emitted as a null Feed rather than an error, so subscribers
            // must null-check. For example, a header whose first card's first child has any other
            // type yields null.
            return null;
          }
          return headerNav;
        }
      });
    }
    // This is the fallback path, with the fixed "store" link and the same validation as the A/B
    // branch.
    return lgpapi.fetchNavHeader("store").map(new Func1<Feed, Feed>() {
      @Override
      public Feed call(Feed headerNav) {
        // only a header whose first child is a top nav carousel is usable
        if (headerNav == null || !CollectionUtils.isNotEmpty(headerNav.cards) || !CollectionUtils.isNotEmpty(headerNav.cards.get(0).children)
                || headerNav.cards.get(0).children.get(0).type != ComponentType.TOPNAV_CAROUSEL) {
          return null;
        }
        return headerNav;
      }
    });
  }

  /**
   * Fetches a single card by objectId; no validation or tagging is applied to the result.
   */
  public static Observable<Feed> fetchCard(String objectId) {
    LGPAPI lgpapi =
            MYNConnectionUtils.with(Configurator.getSharedInstance().lgpEndpoint)
                    .setCallAdapterFactory(RxErrorHandlingCallAdapterFactory.create())
                    .setConverterFactory(GsonConverterFactory.create(GsonHelper.getInstance().componentGson))
                    .build(LGPAPI.class);

    return lgpapi.fetchCard(objectId);
  }
}
