/*
 * Loads the forum topic list. Each call builds a fresh Topic API client from the environment's
 * default connection settings rather than the forum base URL, translates the response's "data"
 * object into Topics and passes the result or the failure to the listener.
 */
package com.jalrafen.android.forum.services;

import com.google.gson.JsonObject;
import com.jalrafen.android.forum.models.Topics;
import com.jalrafen.android.forum.network.ForumAPI;
import com.jalrafen.android.forum.network.RequestListener;
import com.jalrafen.retail.sdk.network.utils.MYNConnectionUtils;
import com.jalrafen.retail.sdk.service.ResponseTranslator;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.jalrafen.retail.sdk.service.user.ResponseHandler;

import java.util.concurrent.TimeUnit;

public class TopicService {

    /**
     * Ten minutes expressed in milliseconds: 10 × 60 × 1000 = 600,000.
     */
    static Long CACHE_DURATION = TimeUnit.MINUTES.toMillis(10);

    public void loadTopics(final RequestListener<Topics> requestListener) {
        // The client is built anew for every call, so no client state is kept between calls.
        MYNConnectionUtils.envDefault().build(ForumAPI.Topic.class).loadTopics().enqueue(new ResponseHandler<JsonObject>() {
            @Override
            public void onSuccess(JsonObject result) {
                final Topics topics = ResponseTranslator.getSharedInstance().fromJson(result.getAsJsonObject("data"), Topics.class);
                requestListener.onRequestSuccess(topics);
            }

            @Override
            public void onFailure(MyntraException e) {
                requestListener.onRequestFailure(e);
            }
        });
    }
}
