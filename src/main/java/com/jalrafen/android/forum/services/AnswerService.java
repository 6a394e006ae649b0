/*
 * Wraps the forum's answer endpoints in asynchronous methods. Each method builds one call on the
 * answerAPI client made in the constructor, enqueues it, and passes the outcome to the caller's
 * RequestListener through an anonymous ResponseHandler. Creating, updating, loading and fetching
 * one answer parse the response's "data" object into a model with the shared ResponseTranslator.
 * Spam, like and feature actions and their reversals hand back the raw JsonObject. answerQuestion
 * and deleteAnswer also call RightNavModelGenerator's static increment and decrement forum-count
 * methods after a success, so that count is shared state touched only on these two paths.
 */
package com.jalrafen.android.forum.services;

import com.google.gson.JsonObject;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.forum.models.Answer;
import com.jalrafen.android.forum.models.FeedItem;
import com.jalrafen.android.forum.network.ForumAPI;
import com.jalrafen.android.forum.network.dto.AnswerQuestionDTO;
import com.jalrafen.android.forum.network.dto.UpdateAnswerDTO;
import com.jalrafen.android.viewmodels.nav.RightNavModelGenerator;
import com.jalrafen.android.forum.network.RequestListener;
import com.jalrafen.retail.sdk.network.utils.MYNConnectionUtils;
import com.jalrafen.retail.sdk.service.ResponseTranslator;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.jalrafen.retail.sdk.service.user.ResponseHandler;

import java.util.Map;

public class AnswerService {


    /**
     * Answer-endpoint client, assigned once in the constructor and used by every method below.
     */
    private ForumAPI.Answer answerAPI = null;

    public AnswerService() {
        // Reads baseForumHTTPSURL from the shared Configurator while the service is being
        // constructed, so that configuration must be in place before any AnswerService is created.
        answerAPI = MYNConnectionUtils.with(Configurator.getSharedInstance().baseForumHTTPSURL)
                .build(ForumAPI.Answer.class);

    }

    /**
     * Wraps the FeedItem in an AnswerQuestionDTO and posts it against question id. On success the
     * listener gets a FeedItem parsed from the response, not the instance passed in.
     */
    public void answerQuestion(String id, FeedItem answer, RequestListener<FeedItem> requestListener) {
        AnswerQuestionDTO answerQuestionDTO = new AnswerQuestionDTO(answer);
        answerAPI.answerQuestion(id, answerQuestionDTO).enqueue(new ResponseHandler<JsonObject>() {
            @Override
            public void onSuccess(JsonObject result) {
                // Gson's getAsJsonObject returns null when "data" is absent and throws
                // ClassCastException when it is present but is not an object, so a usable response
                // must carry an object under "data".
                FeedItem answer = ResponseTranslator.getSharedInstance().fromJson(result.getAsJsonObject("data"), FeedItem.class);
                requestListener.onRequestSuccess(answer);
                // This runs after the listener returns, so if onRequestSuccess throws, the count
                // is not incremented; a failed request never reaches this line.
                RightNavModelGenerator.incrementForumCount();
            }

            @Override
            public void onFailure(MyntraException myntraException) {
                requestListener.onRequestFailure(myntraException);
            }
        });
    }

    /**
     * Both the question id and answer.id go into the call, so answer must be non-null and carry
     * the id of an existing answer; a null answer fails with an exception before anything is
     * enqueued.
     */
    public void updateAnswer(String id, FeedItem answer, RequestListener<FeedItem> requestListener) {
        UpdateAnswerDTO answerQuestionDTO = new UpdateAnswerDTO(answer);
        answerAPI.updateAnswer(id, answer.id, answerQuestionDTO).enqueue(new ResponseHandler<JsonObject>() {
            @Override
            public void onSuccess(JsonObject result) {
                // This local shadows the parameter inside the callback: it is the updated item
                // parsed from the response, not the edited one the caller passed.
                FeedItem answer = ResponseTranslator.getSharedInstance().fromJson(result.getAsJsonObject("data"), FeedItem.class);
                requestListener.onRequestSuccess(answer);
            }

            @Override
            public void onFailure(MyntraException myntraException) {
                requestListener.onRequestFailure(myntraException);
            }
        });
    }

    /**
     * Passes data through unchanged as request options for question id and parses "data" into the
     * Answer model rather than a FeedItem.
     */
    public void loadAnswers(String id, Map<String, String> data, RequestListener<Answer> requestListener) {
        answerAPI.loadAnswers(id, data).enqueue(new ResponseHandler<JsonObject>() {
            @Override
            public void onSuccess(JsonObject result) {
                Answer answerData = ResponseTranslator.getSharedInstance().fromJson(result.getAsJsonObject("data"), Answer.class);
                requestListener.onRequestSuccess(answerData);
            }

            @Override
            public void onFailure(MyntraException myntraException) {
                requestListener.onRequestFailure(myntraException);
            }
        });
    }

    /**
     * Passes a fresh empty JsonObject as the body argument. On success the listener gets the raw
     * response and only then is the count decremented, mirroring answerQuestion.
     */
    public void deleteAnswer(String answerId, RequestListener<JsonObject> requestListener) {
        answerAPI.deleteAnswer(answerId, new JsonObject()).enqueue(new ResponseHandler<JsonObject>() {
            @Override
            public void onSuccess(JsonObject result) {
                requestListener.onRequestSuccess(result);
                RightNavModelGenerator.decrementForumCount();
            }

            @Override
            public void onFailure(MyntraException myntraException) {
                requestListener.onRequestFailure(myntraException);
            }
        });
    }

    /**
     * spam, unspam, like, unlike, feature and unfeature all share this shape: an empty JsonObject
     * body, the raw response on success, the exception passed through unchanged on failure, and no
     * count change.
     */
    public void spamAnswer(String answerId, RequestListener<JsonObject> requestListener) {
        answerAPI.spamAnswer(answerId, new JsonObject()).enqueue(new ResponseHandler<JsonObject>() {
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

    public void unspamAnswer(String answerId, RequestListener<JsonObject> requestListener) {
        answerAPI.unspamAnswer(answerId, new JsonObject()).enqueue(new ResponseHandler<JsonObject>() {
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


    public void likeAnswer(String answerId, RequestListener<JsonObject> requestListener) {
        answerAPI.likeAnswer(answerId, new JsonObject()).enqueue(new ResponseHandler<JsonObject>() {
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

    public void unlikeAnswer(String answerId, RequestListener<JsonObject> requestListener) {
        answerAPI.unlikeAnswer(answerId, new JsonObject()).enqueue(new ResponseHandler<JsonObject>() {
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

    public void featureAnswer(String answerId, RequestListener<JsonObject> requestListener) {
        answerAPI.featureAnswer(answerId, new JsonObject()).enqueue(new ResponseHandler<JsonObject>() {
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

    public void unFeatureAnswer(String answerId, RequestListener<JsonObject> requestListener) {
        answerAPI.unFeatureAnswer(answerId, new JsonObject()).enqueue(new ResponseHandler<JsonObject>() {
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
     * Fetches a single answer by its own id, with no question id, and parses "data" into a
     * FeedItem as answerQuestion and updateAnswer do.
     */
    public void getAnswer(String answerId, RequestListener<FeedItem> requestListener) {
        answerAPI.getAnswer(answerId).enqueue(new ResponseHandler<JsonObject>() {
            @Override
            public void onSuccess(JsonObject result) {
                FeedItem answerData = ResponseTranslator.getSharedInstance().fromJson(result.getAsJsonObject("data"), FeedItem.class);
                requestListener.onRequestSuccess(answerData);
            }

            @Override
            public void onFailure(MyntraException myntraException) {
                requestListener.onRequestFailure(myntraException);
            }
        });
    }


}
