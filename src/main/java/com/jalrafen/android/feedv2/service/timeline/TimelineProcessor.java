/*
 * Wraps UserTimelineService for paging. The first fetch sends an empty query map, and later
 * fetches reuse the inherited previous map as the query for older stories.
 */
package com.jalrafen.android.feedv2.service.timeline;

import com.jalrafen.android.feedv2.models.Feed;
import com.jalrafen.android.feedv2.service.GenericProcessor;
import com.jalrafen.android.feedv2.service.feed.FeedProcessor;

import java.util.HashMap;

import rx.Observable;

public class TimelineProcessor extends GenericProcessor{

    private static final String TAG = FeedProcessor.class.getSimpleName();

    public Observable<Feed> fetchTimeline(String uidx, String publicProfileId) {
        return UserTimelineService.fetchUserTimeline(uidx, publicProfileId, new HashMap<>());
    }

    public Observable<Feed> fetchOldStories(String uidx, String publicProfileId) {
        // Without a non-empty previous map there is no older page to request, so an empty Feed is
        // emitted instead of a network call.
        if (previous != null && previous.size() != 0)
            return UserTimelineService.fetchUserTimeline(uidx, publicProfileId, previous);
        else
            return Observable.just(new Feed());
    }
}
