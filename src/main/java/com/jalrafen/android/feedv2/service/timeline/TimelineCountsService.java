/*
 * Builds an Rx-backed LGPAPI client on the default environment and picks one of three
 * timeline-count endpoints based on which identifiers the caller supplies. The Observable is
 * returned without being subscribed to.
 */
package com.jalrafen.android.feedv2.service.timeline;

import com.jalrafen.android.feedv2.components.profile.models.TimelineCountsContainer;
import com.jalrafen.android.feedv2.network.LGPAPI;
import com.jalrafen.retail.sdk.network.utils.MYNConnectionUtils;
import com.jalrafen.retail.sdk.network.utils.RxErrorHandlingCallAdapterFactory;

import org.apache.commons.lang3.StringUtils;

import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;

public class TimelineCountsService {
    private static final String TAG = TimelineCountsService.class.getSimpleName();

    public static Observable<TimelineCountsContainer> fetchTimelineCounts(String uidx, String publicProfileId) {
        // A fresh client is built on every call, using the Rx error-handling call adapter and a
        // plain Gson converter.
        LGPAPI api = MYNConnectionUtils.envDefault()
                .setCallAdapterFactory(RxErrorHandlingCallAdapterFactory.create())
                .setConverterFactory(GsonConverterFactory.create())
                .build(LGPAPI.class);

        Observable<TimelineCountsContainer> timelineCounts;
        // With neither id given, the parameterless endpoint is used. A non-empty publicProfileId
        // wins over uidx, so ("u1", "p1") queries by "p1". Only ("u1", null) or ("u1", "") reaches
        // the uidx branch.
        if (StringUtils.isEmpty(uidx) && StringUtils.isEmpty(publicProfileId)) {
            timelineCounts = api.fetchTimelineCounts();
        } else if (StringUtils.isNotEmpty(publicProfileId)) {
            timelineCounts = api.fetchTimelineCountsFromPublicProfileId(publicProfileId);
        } else {
            timelineCounts = api.fetchTimelineCountsFromUidx(uidx);
        }
        return timelineCounts;
    }
}
