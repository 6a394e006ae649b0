/*
 * Follows and unfollows questions through a ForumAPI.Follow client built in the constructor. Both
 * methods send the question id with an empty JsonObject, enqueue the call, and pass the raw
 * response or the exception to the caller's RequestListener without parsing anything.
 */
package com.jalrafen.android.forum.services;

import com.google.gson.JsonObject;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.forum.network.ForumAPI;
import com.jalrafen.android.forum.network.RequestListener;
import com.jalrafen.retail.sdk.network.utils.MYNConnectionUtils;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.jalrafen.retail.sdk.service.user.ResponseHandler;

public class FollowService {

    private ForumAPI.Follow followAPI = null;

    public FollowService() {
        // Reads the forum HTTPS base URL from the shared Configurator when the service is created,
        // so configuration must be ready first.
        followAPI = MYNConnectionUtils.with(Configurator.getSharedInstance().baseForumHTTPSURL).build(ForumAPI.Follow.class);
    }

    /**
     * make API call to follow question
     * @param questionId
     * @param requestListener
     */
    public void followQuestion(String questionId, final RequestListener<JsonObject> requestListener) {
        // The body is a fresh empty JsonObject, so only questionId tells the two calls apart from
        // other questions.
        followAPI.followQuestion(questionId, new JsonObject()).enqueue(new ResponseHandler<JsonObject>() {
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

    /**
     *make API call to unfollow question
     * @param questionId
     * @param requestListener
     */
    public void unFollowQuestion(String questionId, final RequestListener<JsonObject> requestListener) {
        // Same shape as followQuestion. The response is not inspected here, so the listener
        // decides what a successful body means.
        followAPI.unFollowQuestion(questionId, new JsonObject()).enqueue(new ResponseHandler<JsonObject>() {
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
