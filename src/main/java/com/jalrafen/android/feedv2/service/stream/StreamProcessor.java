/*
 * Loads the stream feed and its nav and carousel strips as Rx observables. Stream pages go to
 * StreamService with an empty map, or with next or previous from GenericProcessor, and pass
 * through mapPage, mapAfter or mapBefore. Nav and carousel share one cache pattern. A cached copy
 * is returned at once, even when expired, and refreshed in the background. On a cache miss the
 * data comes from the network and the raw JSON is written to the cache. A failed fetch falls back
 * to a bundled asset and then to an empty Feed.
 */
package com.jalrafen.android.feedv2.service.stream;

import android.util.Log;

import com.google.gson.JsonObject;
import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.feedv2.models.Feed;
import com.jalrafen.android.feedv2.models.StreamAppVariables;
import com.jalrafen.android.feedv2.models.StreamUpdateResponse;
import com.jalrafen.android.feedv2.service.GenericProcessor;
import com.jalrafen.android.feedv2.service.deserializers.GsonHelper;
import com.jalrafen.android.misc.L;
import com.jalrafen.retail.sdk.CacheHelper;
import com.jalrafen.retail.sdk.constants.CacheDuration;
import com.jalrafen.retail.sdk.utils.ResourceAccessHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.collections.CollectionUtils;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class StreamProcessor extends GenericProcessor {
    private static final String TAG = StreamProcessor.class.getSimpleName();
    /**
     * These are the cache keys for the raw nav and carousel JSON.
     */
    private static final String STREAM_CAROUSEL = "stream_carousel";
    private static final String STREAM_NAV = "stream_nav";

    private static final String FALLBACK_CAROUSEL = "stream/carousel.json";
    private static final String FALLBACK_NAV = "stream/nav.json";
    private static final String FALLBACK_NAV_HEADER = "stream/nav_header.json";


    public Observable<Feed> fetchStream() {
        return StreamService.fetchStream(new HashMap<>()).map(mapPage());
    }

    /**
     * next is passed without the null or empty check that fetchStreamHistory applies.
     */
    public Observable<Feed> fetchStreamMore() {
        return StreamService.fetchStreamMore(next).map(mapAfter());
    }

    public Observable<Feed> fetchStreamHistory() {
        // Without previous cursors, no request is made and an empty Feed is emitted.
        if (previous != null && previous.size() != 0) {
            return StreamService.fetchStreamHistory(previous).map(mapBefore());
        } else {
            return Observable.just(new Feed());
        }
    }

    /**
     * Holds flags for which stream pieces are shown. As a non-static inner class, each instance
     * holds a reference to its StreamProcessor.
     */
    public class StreamPieces implements Serializable {
        public boolean navBar;
        public boolean carousel;

        /**
         * Counts the set flags, giving 0 to 2; for example, navBar true and carousel false gives
         * 1.
         */
        public int getStreamPiecesCount() {
            int streamPieces = 0;
            if (navBar) {
                streamPieces++;
            }
            if (carousel) {
                streamPieces++;
            }
            return streamPieces;
        }
    }

    public Observable<Feed> fetchNav() {
        // The stream nav is skipped when its own switch is off, or when enableNavHeader is on, the
        // flag under which FeedService.fetchHeaderNav serves a header.
        if (!Configurator.getSharedInstance().streamConfig.enableNav || Configurator.getSharedInstance().enableNavHeader) {
            return Observable.just(new Feed());
        }

        final CacheHelper cacheHelper = CacheHelper.defaultCache();
        // Stale entries are returned too, so a cached nav is shown immediately and freshness is
        // handled below.
        JsonObject fetchedObject = cacheHelper.fetchEvenIfExpired(STREAM_NAV);
        if (fetchedObject != null) {
            Feed feed = GsonHelper.getInstance().componentGson.fromJson(fetchedObject.toString(), Feed.class);

            if (feed != null && CollectionUtils.isNotEmpty(feed.cards)) {
                // Only the first card is kept. The sublist is copied because subList is a view of
                // the original list.
                if (feed.cards.size() > 1) {
                    feed.cards = new ArrayList<>(feed.cards.subList(0,1));
                }
            }

            // When the entry is due for refresh, a fire-and-forget fetch on the io scheduler only
            // rewrites the cache. This call still emits the cached feed, so new data shows up on a
            // later call, and errors are swallowed by onErrorReturn.
            if (cacheHelper.requiresFetch(STREAM_NAV)) {
                StreamService.fetchNav().map(new Func1<JsonObject, Object>() {

                    @Override
                    public Object call(JsonObject jsonObject) {
                        cacheHelper.write(STREAM_NAV, jsonObject, CacheDuration.STREAM_NAV);
                        return null;
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .onErrorReturn(new Func1<Throwable, Feed>() {
                            @Override
                            public Feed call(Throwable throwable) {
                                return new Feed();
                            }
                        }).subscribe();
            }
            return Observable.just(feed);
        } else {
            // On a cache miss the network response is parsed for the caller and its raw JSON is
            // written to the cache. The cache therefore holds the untrimmed response, and trimming
            // is repeated on every read.
            return StreamService.fetchNav().map(new Func1<JsonObject, Feed>() {
                @Override
                public Feed call(JsonObject jsonObject) {
                    Feed feed = GsonHelper.getInstance().componentGson.fromJson(jsonObject.toString(), Feed.class);

                    if (feed != null && CollectionUtils.isNotEmpty(feed.cards)) {
                        if (feed.cards.size() > 1) {
                            feed.cards = new ArrayList<>(feed.cards.subList(0,1));
                        }
                    }

                    cacheHelper.write(STREAM_NAV, jsonObject, CacheDuration.STREAM_NAV);
                    return feed;
                }
            }).onErrorReturn(new Func1<Throwable, Feed>() {
                @Override
                public Feed call(Throwable throwable) {
                    try {
                        Feed feed = GsonHelper.getInstance().componentGson.fromJson(ResourceAccessHelper
                                .getJsonData(MyntraApplication.getInstance(), FALLBACK_NAV), Feed.class);
                        if (feed != null && CollectionUtils.isNotEmpty(feed.cards)) {
                            return feed;
                        }
                    } catch (Exception ex) {
                        Log.e(TAG, "", ex);
                        L.e(ex);
                    }
                    return new Feed();
                }
            });
        }
    }

    public Observable<Feed> fetchCarousel() {
        // Unlike fetchNav, the carousel depends only on its own switch.
        if (!Configurator.getSharedInstance().streamConfig.enableCarousel) {
            return Observable.just(new Feed());
        }

        final CacheHelper cacheHelper = CacheHelper.defaultCache();
        // Follows the same return-stale-then-refresh flow as fetchNav, keyed by STREAM_CAROUSEL.
        JsonObject fetchedObject = cacheHelper.fetchEvenIfExpired(STREAM_CAROUSEL);
        if (fetchedObject != null) {
            Feed feed = GsonHelper.getInstance().componentGson.fromJson(fetchedObject.toString(), Feed.class);

            if (feed != null && CollectionUtils.isNotEmpty(feed.cards)) {
                if (feed.cards.size() > 1) {
                    feed.cards = new ArrayList<>(feed.cards.subList(0,1));
                }
            }

            if (cacheHelper.requiresFetch(STREAM_CAROUSEL)) {
                StreamService.fetchCarousel().map(new Func1<JsonObject, Object>() {

                    @Override
                    public Object call(JsonObject jsonObject) {
                        // The carousel entry is stored with CacheDuration.STREAM_NAV, so it
                        // follows the nav's expiry period.
                        cacheHelper.write(STREAM_CAROUSEL, jsonObject, CacheDuration.STREAM_NAV);
                        return null;
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .onErrorReturn(new Func1<Throwable, Feed>() {
                            @Override
                            public Feed call(Throwable throwable) {
                                return new Feed();
                            }
                        }).subscribe();
            }
            return Observable.just(feed);
        } else {
            return StreamService.fetchCarousel().map(new Func1<JsonObject, Feed>() {
                @Override
                public Feed call(JsonObject jsonObject) {
                    Feed feed = GsonHelper.getInstance().componentGson.fromJson(jsonObject.toString(), Feed.class);

                    if (feed != null && CollectionUtils.isNotEmpty(feed.cards)) {
                        if (feed.cards.size() > 1) {
                            feed.cards = new ArrayList<>(feed.cards.subList(0,1));
                        }
                    }

                    cacheHelper.write(STREAM_CAROUSEL, jsonObject, CacheDuration.STREAM_NAV);
                    return feed;
                }
            }).onErrorReturn(new Func1<Throwable, Feed>() {
                @Override
                public Feed call(Throwable throwable) {
                    try {
                        // Falls back to the bundled carousel asset, with the same has-cards check
                        // as the nav fallback.
                        Feed feed = GsonHelper.getInstance().componentGson.fromJson(ResourceAccessHelper
                                .getJsonData(MyntraApplication.getInstance(), FALLBACK_CAROUSEL), Feed.class);
                        if (feed != null && CollectionUtils.isNotEmpty(feed.cards)) {
                            return feed;
                        }
                    } catch (Exception ex) {
                        Log.e(TAG, "", ex);
                        L.e(ex);
                    }
                    return new Feed();
                }
            });
        }
    }

    public Observable<StreamUpdateResponse> checkMoreCards(StreamAppVariables variables){
        return StreamService.checkMoreCards(variables).map((Func1<StreamUpdateResponse, StreamUpdateResponse>) response -> {
            return response;
        }).onErrorReturn(throwable -> {
            StreamUpdateResponse response = new StreamUpdateResponse();
            response.update = false;
            return response;
        });
    }
}
