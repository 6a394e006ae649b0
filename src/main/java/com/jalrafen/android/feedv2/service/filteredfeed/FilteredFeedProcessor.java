/*
 * Pages a filtered feed, selected by feedType and typeValue, using the next and previous query
 * maps inherited from GenericProcessor.
 */
package com.jalrafen.android.feedv2.service.filteredfeed;

import com.jalrafen.android.feedv2.models.Feed;
import com.jalrafen.android.feedv2.service.GenericProcessor;

import java.util.HashMap;

import rx.Observable;

public class FilteredFeedProcessor extends GenericProcessor {
  private static final String TAG = FilteredFeedProcessor.class.getSimpleName();

  public Observable<Feed> fetchFilteredFeed(String feedType, String typeValue) {
    return FilteredFeedService.fetchFilteredFeed(feedType, typeValue, new HashMap<>());
  }

  public Observable<Feed> fetchNewStories(String feedType, String typeValue) {

    // next is forwarded as it is, with no empty check, unlike the older-page path.
    return FilteredFeedService.fetchFilteredFeed(feedType, typeValue, next);
  }

  public Observable<Feed> fetchOldStories(String feedType, String typeValue) {
    // With no previous cursors, an empty Feed is emitted and no request is made.
    if (previous != null && previous.size() != 0) {
      return FilteredFeedService.fetchFilteredFeed(feedType, typeValue, previous);
    } else {
      return Observable.just(new Feed());
    }
  }
}
