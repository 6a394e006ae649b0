/*
 * Loads forum feeds and user-action data through one ForumAPI.Feed client built in the
 * constructor. Each method enqueues a call, parses the response's "data" object into Feed or
 * UserActions, and hands it to the caller's RequestListener; failures pass through unchanged.
 * loadForumFeedForUser chooses one of three endpoints depending on which identifiers are present,
 * and uses getCallback for all three.
 */
package com.jalrafen.android.forum.services;

import com.google.gson.JsonObject;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.forum.models.Feed;
import com.jalrafen.android.forum.models.UserActions;
import com.jalrafen.android.forum.network.ForumAPI;
import com.jalrafen.android.forum.network.dto.UserActionsDTO;
import com.jalrafen.android.forum.network.RequestListener;
import com.jalrafen.retail.sdk.network.utils.MYNConnectionUtils;
import com.jalrafen.retail.sdk.service.ResponseTranslator;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.jalrafen.retail.sdk.service.user.ResponseHandler;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class FeedService {
    ForumAPI.Feed forumAPI = null;

    public FeedService() {
        // Reads the forum HTTPS base URL from the shared Configurator at construction time.
        forumAPI = MYNConnectionUtils.with(Configurator.getSharedInstance().baseForumHTTPSURL).build(ForumAPI.Feed.class);
    }

    /**
     * @param options - user options for fetching feed.
     * @param requestListener
     */
    public void loadFeed(Map<String, String> options, final RequestListener<Feed> requestListener) {
        // options is sent unchanged; the Feed is parsed from the response "data".
        forumAPI.loadFeed(options).enqueue(new ResponseHandler<JsonObject>() {
            @Override
            public void onSuccess(JsonObject result) {
                Feed  feed = ResponseTranslator.getSharedInstance().fromJson(result.getAsJsonObject("data"), Feed.class);
                requestListener.onRequestSuccess(feed);
            }

            @Override
            public void onFailure(MyntraException myntraException) {
                requestListener.onRequestFailure(myntraException);

            }
        });
    }

    /**
     * @param uidx - user id to fetch feed.
     * @param options - user options for fetching feed.
     * @param requestListener
     */
    public void loadForumFeedForUser(String uidx,String publicProfileId, Map<String, String> options, final RequestListener<Feed> requestListener) {


        // Writes into the caller's map, so options must be mutable: an immutable map throws
        // UnsupportedOperationException. Any existing "type" value is replaced, and the caller
        // still sees the added entry after the call.
        options.put("type","user");

        // StringUtils.isEmpty treats null and "" alike. If both ids are empty, the generic feed is
        // loaded with type=user. If only uidx is empty, publicProfileId is used. Otherwise uidx
        // wins, even when publicProfileId is also set. Example: uidx "" with publicProfileId "p1"
        // takes the public-profile endpoint.
        if(StringUtils.isEmpty(uidx) &&StringUtils.isEmpty(publicProfileId) )
        {
            forumAPI.loadFeed(options).enqueue(getCallback(requestListener));
        }
        else if(StringUtils.isEmpty(uidx))
        {
            forumAPI.loadForumFeedForWithPublicProfileId(publicProfileId, options).enqueue(getCallback(requestListener));
        }
        else {
            forumAPI.loadForumFeedForUser(uidx, options).enqueue(getCallback(requestListener));
        }
    }

    /**
     * @param userActionsDTO - user actions to fetch using userIds.
     * @param requestListener
     */
    public void loadUserActions(UserActionsDTO userActionsDTO, final RequestListener<UserActions> requestListener) {
        // Sends the DTO as given and parses "data" into UserActions.
        forumAPI.loadUserActions(userActionsDTO).enqueue(new ResponseHandler<JsonObject>() {
            @Override
            public void onSuccess(JsonObject result) {
                UserActions userActions = ResponseTranslator.getSharedInstance().fromJson(result.getAsJsonObject("data"), UserActions.class);
                requestListener.onRequestSuccess(userActions);
            }

            @Override
            public void onFailure(MyntraException myntraException) {
                requestListener.onRequestFailure(myntraException);

            }
        });
    }

    /**
     * Builds the same Feed-parsing handler that loadFeed defines inline. A new handler is created
     * on each call, so each request keeps its own listener reference.
     */
    private ResponseHandler<JsonObject> getCallback(final RequestListener<Feed> requestListener) {
        return new ResponseHandler<JsonObject>() {
            @Override
            public void onSuccess(JsonObject result) {
                Feed  feed = ResponseTranslator.getSharedInstance().fromJson(result.getAsJsonObject("data"), Feed.class);
                requestListener.onRequestSuccess(feed);
            }

            @Override
            public void onFailure(MyntraException myntraException) {
                requestListener.onRequestFailure(myntraException);

            }
        };
    }
}
