/*
 * Calls the forum comment endpoints through a client built once in the constructor. loadComment
 * and askComment address comments by a type string and a parent id, and parse the response's
 * "data" object into Comments or FeedItem. reportSpam and reportUnspam send an empty JsonObject
 * and hand back the raw response. Every method is asynchronous and reports only through its
 * RequestListener, passing failures through unchanged.
 */
package com.jalrafen.android.forum.services;

import com.google.gson.JsonObject;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.forum.models.Comments;
import com.jalrafen.android.forum.models.FeedItem;
import com.jalrafen.android.forum.network.ForumAPI;
import com.jalrafen.android.forum.network.RequestListener;
import com.jalrafen.android.forum.network.dto.AskCommentDTO;
import com.jalrafen.retail.sdk.network.utils.MYNConnectionUtils;
import com.jalrafen.retail.sdk.service.ResponseTranslator;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.jalrafen.retail.sdk.service.user.ResponseHandler;

import java.util.Map;

/**
 * CommentService makes API calls to the comments apis to fetch, add and report comments
 */
public class CommentService {

    //Query string constants
    public static final String LIMIT = "limit";
    public static final String OFFSET = "offset";
    public static final String COMMENT_ID = "commentId";

    private ForumAPI.Comments forumAPI = null;

    public CommentService() {
        // Reads the forum HTTPS base URL from the shared Configurator, so configuration must be
        // ready before this service is constructed.
        forumAPI = MYNConnectionUtils.with(Configurator.getSharedInstance().baseForumHTTPSURL).build(ForumAPI.Comments.class);
    }

    /**
     * type and id together select what the comments are loaded for. map goes through unchanged as
     * the request options and this method adds no defaults, so any paging entries must already be
     * set by the caller.
     */
    public void loadComment(String type, String id, Map<String, String> map, final RequestListener<Comments> requestListener) {
        forumAPI.loadComments(type, id, map).enqueue(new ResponseHandler<JsonObject>() {
            @Override
            public void onSuccess(JsonObject result) {
                Comments comments = ResponseTranslator.getSharedInstance().fromJson(result.getAsJsonObject("data"), Comments.class);
                requestListener.onRequestSuccess(comments);
            }

            @Override
            public void onFailure(MyntraException myntraException) {
                requestListener.onRequestFailure(myntraException);

            }
        });
    }

    /**
     * Posts to the same type/id pair that loadComment reads from. The listener receives the
     * comment parsed from the response "data", not the instance passed in.
     */
    public void askComment(String type, String id, final FeedItem comment, final RequestListener<FeedItem> requestListener) {
        //Create a DTO object to convert it to JSON
        AskCommentDTO askCommentDTO = new AskCommentDTO(comment);
        forumAPI.postComment(type, id, askCommentDTO).enqueue(new ResponseHandler<JsonObject>() {
            @Override
            public void onSuccess(JsonObject result) {
                FeedItem questionData = ResponseTranslator.getSharedInstance().fromJson(result.getAsJsonObject("data"), FeedItem.class);
                requestListener.onRequestSuccess(questionData);
            }

            @Override
            public void onFailure(MyntraException myntraException) {
                requestListener.onRequestFailure(myntraException);

            }
        });
    }

    /**
     * requestId is passed as is to spamComment together with a fresh empty JsonObject body, and
     * the raw response goes back to the listener without parsing.
     */
    public void reportSpam(String requestId, final RequestListener<JsonObject> requestListener) {
        forumAPI.spamComment(requestId, new JsonObject()).enqueue(new ResponseHandler<JsonObject>() {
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
     * Reverses reportSpam through unSpamComment, using the same empty body and raw-response
     * handling.
     */
    public void reportUnspam(String requestId, final RequestListener<JsonObject> requestListener) {
        forumAPI.unSpamComment(requestId, new JsonObject()).enqueue(new ResponseHandler<JsonObject>() {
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
