/*
 * Fetches a user's timeline Feed from the configured lgp endpoint, decoding responses with
 * GsonHelper's componentGson. It chooses the endpoint by which identifier is present and forwards
 * the queries map unchanged to either endpoint.
 */
package com.jalrafen.android.feedv2.service.timeline;

import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.feedv2.models.Feed;
import com.jalrafen.android.feedv2.network.LGPAPI;
import com.jalrafen.android.feedv2.service.deserializers.GsonHelper;
import com.jalrafen.android.misc.UserProfileUtils;
import com.jalrafen.retail.sdk.network.utils.MYNConnectionUtils;
import com.jalrafen.retail.sdk.network.utils.RxErrorHandlingCallAdapterFactory;

import java.util.HashMap;

import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;

public class UserTimelineService {

    private static final String TAG = UserTimelineService.class.getSimpleName();

    public static Observable<Feed> fetchUserTimeline(String uidx, String publicProfileId, HashMap<String, String> queries) {
        LGPAPI api = MYNConnectionUtils.with(Configurator.getSharedInstance().lgpEndpoint)
                .setCallAdapterFactory(RxErrorHandlingCallAdapterFactory.create())
                .setConverterFactory(GsonConverterFactory.create(GsonHelper.getInstance().componentGson))
                .build(LGPAPI.class);

        Observable<Feed> user;
        // Emptiness is judged by UserProfileUtils.isEmpty. With both ids missing, an empty Feed is
        // emitted and no request is made. Here uidx takes priority: ("u1", "p1") queries by uidx,
        // and the public-profile endpoint is used only when uidx is empty.
        if (UserProfileUtils.isEmpty(uidx) && UserProfileUtils.isEmpty(publicProfileId)) {
            user = Observable.just(new Feed());
        } else if (UserProfileUtils.isEmpty(uidx)) {
            user = api.fetchUserTimelineWithPPID(publicProfileId, queries);
        } else {
            user = api.fetchUserTimeline(uidx, queries);
        }
        return user;
    }
}
