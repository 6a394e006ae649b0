/*
 * Wraps the forum poll endpoints in asynchronous methods. Each enqueues one call on a
 * ForumAPI.Poll client built in the constructor and reports through a RequestListener. Loading,
 * creating and updating parse the response's "data" object into FeedItem or RelatedFeeds. Delete,
 * spam, unspam, feature and unfeature send an empty JsonObject and return the raw response.
 * askPoll and deletePoll also call RightNavModelGenerator's increment and decrement forum-count
 * methods after a success, the same hooks AnswerService calls, so both services change that shared
 * static count.
 */
package com.jalrafen.android.forum.services;

import com.google.gson.JsonObject;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.forum.models.FeedItem;
import com.jalrafen.android.forum.models.RelatedFeeds;
import com.jalrafen.android.forum.network.ForumAPI;
import com.jalrafen.android.forum.network.dto.AskPollDTO;
import com.jalrafen.android.forum.network.dto.UpdatePollDTO;
import com.jalrafen.android.viewmodels.nav.RightNavModelGenerator;
import com.jalrafen.android.forum.network.RequestListener;
import com.jalrafen.retail.sdk.network.utils.MYNConnectionUtils;
import com.jalrafen.retail.sdk.service.ResponseTranslator;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.jalrafen.retail.sdk.service.user.ResponseHandler;

public class PollService {


    private ForumAPI.Poll pollAPI = null;

    public PollService() {
        // Reads the forum HTTPS base URL from the shared Configurator at construction, so
        // configuration must be ready before a PollService exists.
        pollAPI = MYNConnectionUtils.with(Configurator.getSharedInstance().baseForumHTTPSURL).build(ForumAPI.Poll.class);
    }


    /**
     * Fetches one poll by id and parses "data" into a FeedItem.
     */
    public void loadPoll(String id, final RequestListener<FeedItem> requestListener) {
        pollAPI.loadPoll(id).enqueue(new ResponseHandler<JsonObject>() {
            @Override
            public void onSuccess(JsonObject result) {
                FeedItem pollData = ResponseTranslator.getSharedInstance().fromJson(result.getAsJsonObject("data"), FeedItem.class);
                requestListener.onRequestSuccess(pollData);
            }

            @Override
            public void onFailure(MyntraException myntraException) {
                requestListener.onRequestFailure(myntraException);

            }
        });
    }

    /**
     * Loads the items related to poll id and parses "data" into RelatedFeeds rather than Feed.
     */
    public void loadRelatedPolls(String id, final RequestListener<RelatedFeeds> requestListener) {
        pollAPI.loadRelatedPolls(id).enqueue(new ResponseHandler<JsonObject>() {
            @Override
            public void onSuccess(JsonObject result) {
                RelatedFeeds relatedQuestions = ResponseTranslator.getSharedInstance().fromJson(result.getAsJsonObject("data"), RelatedFeeds.class);
                requestListener.onRequestSuccess(relatedQuestions);
            }

            @Override
            public void onFailure(MyntraException myntraException) {
                requestListener.onRequestFailure(myntraException);

            }
        });
    }


    /*
    * Delete Poll
    * */

    public void deletePoll(String id, final RequestListener<JsonObject> requestListener) {
        // The empty JsonObject is the body argument. On success the listener runs first and the
        // count is decremented after it returns, so a listener that throws leaves the count
        // unchanged.
        pollAPI.deletePoll(id, new JsonObject()).enqueue(new ResponseHandler<JsonObject>() {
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
     * spam a poll
     * @param queId
     * @param requestListener
     */
    public void spamPoll(String queId, final RequestListener<JsonObject> requestListener) {
        // queId goes to spamPoll as given. Like unspam, feature and unfeature below, this changes
        // no count and returns the raw response.
        pollAPI.spamPoll(queId, new JsonObject()).enqueue(new ResponseHandler<JsonObject>() {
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
     * Reverses spamPoll with the same empty body; questionId is the poll's id, passed as is.
     */
    public void unspamPoll(String questionId, final RequestListener<JsonObject> requestListener) {
        pollAPI.unspamPoll(questionId, new JsonObject()).enqueue(new ResponseHandler<JsonObject>() {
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
     * featurePoll and unfeaturePoll differ only in the endpoint called; neither parses the
     * response.
     */
    public void featurePoll(String questionId, final RequestListener<JsonObject> requestListener) {
        pollAPI.featurePoll(questionId, new JsonObject()).enqueue(new ResponseHandler<JsonObject>() {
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

    public void unfeaturePoll(String questionId, final RequestListener<JsonObject> requestListener) {
        pollAPI.unfeaturePoll(questionId, new JsonObject()).enqueue(new ResponseHandler<JsonObject>() {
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
     * Wraps the poll in an AskPollDTO for the request. The listener gets the new poll parsed from
     * the response, and the count is incremented only after a success, once the listener has
     * returned.
     */
    public void askPoll(final FeedItem question, final RequestListener<FeedItem> requestListener) {
        //Create a DTO object to convert it to JSON
        AskPollDTO askQuestionDTO = new AskPollDTO(question);
        pollAPI.createPoll(askQuestionDTO).enqueue(new ResponseHandler<JsonObject>() {
            @Override
            public void onSuccess(JsonObject result) {
                FeedItem questionData = ResponseTranslator.getSharedInstance().fromJson(result.getAsJsonObject("data"), FeedItem.class);
                requestListener.onRequestSuccess(questionData);
                RightNavModelGenerator.incrementForumCount();
            }

            @Override
            public void onFailure(MyntraException myntraException) {
                requestListener.onRequestFailure(myntraException);
            }
        });
    }

    /**
     * question.id selects the poll to update, so question must be non-null and carry the id of an
     * existing poll. The DTO carries the edited fields, and the listener receives the updated poll
     * parsed from "data".
     */
    public void updatePoll(final FeedItem question, final RequestListener<FeedItem> requestListener) {

        //Create a DTO object to convert it to JSON
        UpdatePollDTO updatePollDTO = new UpdatePollDTO(question);

        pollAPI.updatePoll(question.id, updatePollDTO).enqueue(new ResponseHandler<JsonObject>() {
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
}
