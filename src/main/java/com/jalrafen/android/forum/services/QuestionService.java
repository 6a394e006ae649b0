/*
 * Wraps the forum's question endpoints. Each public method queues one asynchronous call on a
 * question API client that the constructor builds against the configured forum HTTPS base URL,
 * then reports the result to the caller's RequestListener. Loading, asking and updating take the
 * "data" object out of the JSON response and translate it into a model. Delete, spam, feature and
 * their reverses pass the raw JSON response through unchanged. Asking or deleting also changes the
 * forum count in RightNavModelGenerator, after the listener has been called. Failures reach the
 * listener as the MyntraException that the handler received.
 */
package com.jalrafen.android.forum.services;

import com.google.gson.JsonObject;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.forum.models.FeedItem;
import com.jalrafen.android.forum.models.RelatedFeeds;
import com.jalrafen.android.forum.network.ForumAPI;
import com.jalrafen.android.forum.network.dto.AskQuestionDTO;
import com.jalrafen.android.forum.network.dto.UpdateQuestionDTO;
import com.jalrafen.android.viewmodels.nav.RightNavModelGenerator;
import com.jalrafen.android.forum.network.RequestListener;
import com.jalrafen.retail.sdk.network.utils.MYNConnectionUtils;
import com.jalrafen.retail.sdk.service.ResponseTranslator;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.jalrafen.retail.sdk.service.user.ResponseHandler;

public class QuestionService {

    /**
     * Set once in the constructor and used by every request method, so each instance sends all of
     * its calls to one base URL.
     */
    private ForumAPI.Question questionAPI = null;

    public QuestionService() {
        // The base URL is read from Configurator only at construction, so this instance does not
        // pick up a later change to the setting.
        questionAPI = MYNConnectionUtils
                .with(Configurator.getSharedInstance().baseForumHTTPSURL)
                .build(ForumAPI.Question.class);
    }

    public void loadQuestion(final String questionId, final RequestListener<FeedItem> requestListener) {
        questionAPI.loadQuestion(questionId).enqueue(new ResponseHandler<JsonObject>() {
            @Override
            public void onSuccess(JsonObject result) {
                // The model is read only from the "data" member of the response; the other
                // top-level fields are ignored.
                final FeedItem questionData = ResponseTranslator.getSharedInstance().fromJson(result.getAsJsonObject("data"), FeedItem.class);
                requestListener.onRequestSuccess(questionData);
            }

            @Override
            public void onFailure(MyntraException e) {
                requestListener.onRequestFailure(e);
            }
        });
    }

    public void loadRelatedQuestions(final String questionId, final RequestListener<RelatedFeeds> requestListener) {
        questionAPI.loadRelatedQuestions(questionId).enqueue(new ResponseHandler<JsonObject>() {
            @Override
            public void onSuccess(JsonObject result) {
                final RelatedFeeds relatedQuestions = ResponseTranslator.getSharedInstance().fromJson(result.getAsJsonObject("data"), RelatedFeeds.class);
                requestListener.onRequestSuccess(relatedQuestions);
            }

            @Override
            public void onFailure(MyntraException e) {
                requestListener.onRequestFailure(e);
            }
        });
    }

    public void deleteQuestion(final String questionId, final RequestListener<JsonObject> requestListener) {
        // The call sends an empty JSON object as its body; the question id is the only input.
        questionAPI.deleteQuestion(questionId, new JsonObject()).enqueue(new ResponseHandler<JsonObject>() {
            @Override
            public void onSuccess(JsonObject result) {
                requestListener.onRequestSuccess(result);
                // The count is lowered only on success and only after the listener has run, so the
                // listener still sees the old count.
                RightNavModelGenerator.decrementForumCount();
            }

            @Override
            public void onFailure(MyntraException e) {
                requestListener.onRequestFailure(e);
            }
        });
    }

    public void spamQuestion(final String questionId, final RequestListener<JsonObject> requestListener) {
        // Like delete, this sends an empty body, but it leaves the forum count unchanged; unspam,
        // feature and unfeature below work the same way.
        questionAPI.spamQuestion(questionId, new JsonObject()).enqueue(new ResponseHandler<JsonObject>() {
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

    public void unspamQuestion(final String questionId, final RequestListener<JsonObject> requestListener) {
        questionAPI.unspamQuestion(questionId, new JsonObject()).enqueue(new ResponseHandler<JsonObject>() {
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

    public void featureQuestion(final String questionId, final RequestListener<JsonObject> requestListener) {
        questionAPI.featureQuestion(questionId, new JsonObject()).enqueue(new ResponseHandler<JsonObject>() {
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

    public void unfeatureQuestion(final String questionId, final RequestListener<JsonObject> requestListener) {
        questionAPI.unfeatureQuestion(questionId, new JsonObject()).enqueue(new ResponseHandler<JsonObject>() {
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

    public void askQuestion(final FeedItem feedItem, final RequestListener<FeedItem> requestListener) {
        // The request body is built from the caller's FeedItem before the call is queued.
        AskQuestionDTO askQuestionDTO = new AskQuestionDTO(feedItem);
        questionAPI.createQuestion(askQuestionDTO).enqueue(new ResponseHandler<JsonObject>() {
            @Override
            public void onSuccess(JsonObject result) {
                FeedItem item = ResponseTranslator.getSharedInstance().fromJson(result.getAsJsonObject("data"), FeedItem.class);
                requestListener.onRequestSuccess(item);
                // The count goes up only on success and after the listener has received the
                // created item, which mirrors the decrement in deleteQuestion.
                RightNavModelGenerator.incrementForumCount();
            }

            @Override
            public void onFailure(MyntraException e) {
                requestListener.onRequestFailure(e);
            }
        });
    }

    public void updateQuestion(final FeedItem feedItem, final RequestListener<FeedItem> requestListener) {
        UpdateQuestionDTO updateQuestionDTO = new UpdateQuestionDTO(feedItem);
        // The id in the request comes from feedItem.id, so the item must already carry the id of
        // an existing question.
        questionAPI.updateQuestion(feedItem.id, updateQuestionDTO).enqueue(new ResponseHandler<JsonObject>() {
            @Override
            public void onSuccess(JsonObject result) {
                FeedItem item = ResponseTranslator.getSharedInstance().fromJson(result.getAsJsonObject("data"), FeedItem.class);
                requestListener.onRequestSuccess(item);
            }

            @Override
            public void onFailure(MyntraException e) {
                requestListener.onRequestFailure(e);
            }
        });
    }
}
