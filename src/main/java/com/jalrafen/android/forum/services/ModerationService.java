/*
 * Loads the moderation feed and applies moderation actions through a ForumAPI.Moderation client
 * created in the constructor. loadModerationFeed parses the response's "data" object into a Feed.
 * moderationAction sends an empty body and returns the raw response. Results and failures reach
 * the caller only through the RequestListener.
 */
package com.jalrafen.android.forum.services;

import com.google.gson.JsonObject;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.forum.models.Feed;
import com.jalrafen.android.forum.network.ForumAPI;
import com.jalrafen.android.forum.network.RequestListener;
import com.jalrafen.retail.sdk.network.utils.MYNConnectionUtils;
import com.jalrafen.retail.sdk.service.ResponseTranslator;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.jalrafen.retail.sdk.service.user.ResponseHandler;

import java.util.Map;

/**
 * ModerationService makes API calls to the moderation apis to load the moderation feed
 * and apply moderation actions to items
 */
public class ModerationService {

    public static final String LIMIT = "limit";
    public static final String BEFORE = "before";
    /**
     * Passed as the first argument of every moderationAction call.
     */
    public static final String MODERATION = "moderation";
    public static final String ID = "id";
    public static final String ACTION = "action";


    //Actions for moderation
    public static final String ACTION_DELETE = "delete";
    /**
     * ACTION_DELETE and ACTION_UNFLAG are the values this class defines for moderationAction's
     * action argument. That method passes action on without checking it, so any other string
     * reaches the endpoint as is.
     */
    public static final String ACTION_UNFLAG = "unflag";
    private ForumAPI.Moderation forumAPI = null;

    public ModerationService() {
        // Reads the forum HTTPS base URL from the shared Configurator at construction.
        forumAPI = MYNConnectionUtils.with(Configurator.getSharedInstance().baseForumHTTPSURL).build(ForumAPI.Moderation.class);
    }

    /**
     * options is passed through unchanged, and the Feed is parsed from the response "data" object.
     */
    public void loadModerationFeed(Map<String, String> options, final RequestListener<Feed> requestListener) {
        forumAPI.loadModerationFeed(options).enqueue(new ResponseHandler<JsonObject>() {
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
     * Combines the fixed MODERATION value with the item id and action. For example, id "42" with
     * ACTION_UNFLAG calls the endpoint with ("moderation", "42", "unflag") plus an empty
     * JsonObject body.
     */
    public void moderationAction(String id, String action, final RequestListener<JsonObject> requestListener) {
        forumAPI.moderationAction(MODERATION, id, action, new JsonObject()).enqueue(new ResponseHandler<JsonObject>() {
            @Override
            public void onSuccess(JsonObject result) {
                requestListener.onRequestSuccess(result);
            }

            @Override
            public void onFailure(MyntraException myntraException) {
                requestListener.onRequestFailure(myntraException);

            }
        });
    }
}
