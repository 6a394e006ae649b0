package com.jalrafen.android.feedv2.service.feed;

import com.jalrafen.android.feedv2.models.Feed;
import com.jalrafen.android.feedv2.service.GenericProcessor;

import java.util.HashMap;

import rx.Observable;

/**
 * Pages the main feed using the next/previous query maps held by GenericProcessor.
 */
public class FeedProcessor extends GenericProcessor {
  private static final String TAG = FeedProcessor.class.getSimpleName();

  public Observable<Feed> fetchFeed() {
    return FeedService.fetchFeed(new HashMap<>());
  }

  /**
   * Without next-page cursors this emits an empty Feed instead of calling the server, since
   * the request itself uses next.
   */
  public Observable<Feed> fetchNewStories() {
    if (next != null && next.size() != 0) {
      return FeedService.fetchFeed(next);
    } else {
      return Observable.just(new Feed());
    }
  }

  public Observable<Feed> fetchOldStories() {
    // Unlike fetchNewStories, previous is passed with no null or empty check.
    return FeedService.fetchFeed(previous);
  }
}
