/*
 * Casts a vote for one option of a poll. The constructor builds the Vote API client against the
 * forum HTTPS base URL, and vote() queues the request with an empty body. The raw JSON response,
 * or the failure, goes to the listener.
 */
package com.jalrafen.android.forum.services;

import com.google.gson.JsonObject;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.forum.network.ForumAPI;
import com.jalrafen.android.forum.network.RequestListener;
import com.jalrafen.retail.sdk.network.utils.MYNConnectionUtils;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.jalrafen.retail.sdk.service.user.ResponseHandler;

public class VoteService {

    /**
     * Built once per instance from the base URL in effect at construction time.
     */
    ForumAPI.Vote voteAPI = null;

    public VoteService() {
        voteAPI = MYNConnectionUtils.with(Configurator.getSharedInstance().baseForumHTTPSURL).build(ForumAPI.Vote.class);
    }

    public void vote(final String pollId, final String optionId, final RequestListener<JsonObject> requestListener) {
        // The poll and the chosen option are identified only by the two ids; the JSON body is
        // empty.
        voteAPI.vote(pollId, optionId, new JsonObject()).enqueue(new ResponseHandler<JsonObject>() {
            @Override
            public void onSuccess(JsonObject result) {
                requestListener.onRequestSuccess(result);
            }

            @Override
            public void onFailure(MyntraException e) {
                requestListener.onRequestFailure(e);
            }
        });
    }
}
