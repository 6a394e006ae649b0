/*
 * Declares the Retrofit endpoints of the forum service, grouped into nested interfaces by kind of
 * content: feeds, moderation, follows, votes, questions, polls, answers and comments. Every method
 * returns a lazy Call<JsonObject>, so nothing is sent until the caller runs execute or enqueue,
 * and the response body comes back as raw Gson JSON for the caller to read. Each @Path argument
 * fills the matching segment of the relative URL, and each @QueryMap entry becomes a query
 * parameter. Each @Body, whether one of the DTO classes in this package or a plain JsonObject, is
 * serialized by the converter of the Retrofit instance. Paths have no leading slash, so they
 * resolve under the base URL's path.
 */
package com.jalrafen.android.forum.network;

import com.google.gson.JsonObject;
import com.jalrafen.android.forum.network.dto.AnswerQuestionDTO;
import com.jalrafen.android.forum.network.dto.AskCommentDTO;
import com.jalrafen.android.forum.network.dto.AskPollDTO;
import com.jalrafen.android.forum.network.dto.AskQuestionDTO;
import com.jalrafen.android.forum.network.dto.UpdateAnswerDTO;
import com.jalrafen.android.forum.network.dto.UpdatePollDTO;
import com.jalrafen.android.forum.network.dto.UpdateQuestionDTO;
import com.jalrafen.android.forum.network.dto.UserActionsDTO;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

/**
 * Declares no methods itself: callers create a proxy for one nested interface at a time, for
 * example retrofit.create(ForumAPI.Question.class).
 */
public interface ForumAPI {
    interface Topic {
        @GET("forum/topics")
        Call<JsonObject> loadTopics();
    }

    /**
     * The three GET feeds differ only in whose feed they read: the general feed, a feed under a
     * user id segment, and one under "p/" plus a public profile id. An empty map adds no query
     * string.
     */
    interface Feed {
        @GET("feed")
        Call<JsonObject> loadFeed(
                @QueryMap Map<String, String> queryParams
        );

        @GET("{uidx}/feed")
        Call<JsonObject> loadForumFeedForUser(
                @Path("uidx") String uidx,
                @QueryMap Map<String, String> queryParams
        );

        @GET("p/{publicProfileId}/feed")
        Call<JsonObject> loadForumFeedForWithPublicProfileId(
                @Path("publicProfileId") String publicProfileId,
                @QueryMap Map<String, String> queryParams
        );

        /**
         * Sends the posts listed in UserActionsDTO.postIds and expects per-post data back in the
         * JSON response.
         */
        @POST("personalized/posts")
        Call<JsonObject> loadUserActions(
                @Body UserActionsDTO userActionsDTO
        );
    }

    interface Moderation {
        @GET("feed/moderation")
        Call<JsonObject> loadModerationFeed(@QueryMap Map<String, String> params);

        /**
         * Generic form of the action endpoints. Each argument fills one segment, so type
         * "question", id "42" and action "spam" build action/question/42/spam, the same URL that
         * Question.spamQuestion("42", body) builds.
         */
        @POST("action/{type}/{id}/{action}")
        Call<JsonObject> moderationAction(
                @Path("type") String type,
                @Path("id") String id,
                @Path("action") String action,
                @Body JsonObject body
        );
    }

    /**
     * Shares the action/question/{id} prefix with the Question actions. The only difference
     * between the two calls is the last segment, follows or unfollows.
     */
    interface Follow {
        @POST("action/question/{id}/follows")
        Call<JsonObject> followQuestion(
                @Path("id") String questionId,
                @Body JsonObject body
        );

        @POST("action/question/{id}/unfollows")
        Call<JsonObject> unFollowQuestion(
                @Path("id") String questionId,
                @Body JsonObject body
        );
    }

    interface Vote {
        /**
         * Both the poll and the chosen option go into the path, so the body carries only what the
         * JsonObject holds.
         */
        @POST("poll/{pollId}/vote/{optionId}")
        Call<JsonObject> vote(
                @Path("pollId") String pollId,
                @Path("optionId") String optionId,
                @Body JsonObject body
        );
    }

    /**
     * Create and update send typed DTOs built from a FeedItem. The moderation-style actions all
     * POST a JsonObject to action/question/{questionId}/<verb>.
     */
    interface Question {
        @POST("ask/question")
        Call<JsonObject> createQuestion(
                @Body AskQuestionDTO askQuestionDTO
        );

        @POST("update/question/{questionId}")
        Call<JsonObject> updateQuestion(
                @Path("questionId") String questionId,
                @Body UpdateQuestionDTO updateQuestionDTO
        );

        @GET("question/{questionId}")
        Call<JsonObject> loadQuestion(
                @Path("questionId") String questionId
        );

        @GET("question/{questionId}/related")
        Call<JsonObject> loadRelatedQuestions(
                @Path("questionId") String questionId
        );

        @POST("action/question/{questionId}/feature")
        Call<JsonObject> featureQuestion(
                @Path("questionId") String questionId,
                @Body JsonObject body
        );

        @POST("action/question/{questionId}/delete")
        Call<JsonObject> deleteQuestion(
                @Path("questionId") String questionId,
                @Body JsonObject body
        );

        @POST("action/question/{questionId}/spam")
        Call<JsonObject> spamQuestion(
                @Path("questionId") String questionId,
                @Body JsonObject body
        );

        @POST("action/question/{questionId}/unspam")
        Call<JsonObject> unspamQuestion(
                @Path("questionId") String questionId,
                @Body JsonObject body
        );

        @POST("action/question/{questionId}/unfeature")
        Call<JsonObject> unfeatureQuestion(
                @Path("questionId") String questionId,
                @Body JsonObject body
        );
    }

    interface Poll {
        @GET("poll/{pollId}")
        Call<JsonObject> loadPoll(
                @Path("pollId") String pollId
        );

        /**
         * Unlike loadRelatedQuestions, this path starts with "v1/", which is appended under the
         * base URL path like any other relative path.
         */
        @GET("v1/poll/{pollId}/related")
        Call<JsonObject> loadRelatedPolls(
                @Path("pollId") String pollId
        );

        /**
         * Posts to "ask/polls", while questions use "ask/question". The body carries type "POLL"
         * and a fixed one-day duration.
         */
        @POST("ask/polls")
        Call<JsonObject> createPoll(
                @Body AskPollDTO pollDTO
        );

        @POST("update/poll/{id}")
        Call<JsonObject> updatePoll(
                @Path("id") String pollId,
                @Body UpdatePollDTO pollDTO
        );

        @POST("action/poll/{pollId}/delete")
        Call<JsonObject> deletePoll(
                @Path("pollId") String pollId,
                @Body JsonObject body
        );

        @POST("action/poll/{pollId}/spam")
        Call<JsonObject> spamPoll(
                @Path("pollId") String pollId,
                @Body JsonObject body
        );

        @POST("action/poll/{pollId}/unspam")
        Call<JsonObject> unspamPoll(
                @Path("pollId") String pollId,
                @Body JsonObject body
        );

        @POST("action/poll/{pollId}/unfeature")
        Call<JsonObject> unfeaturePoll(
                @Path("pollId") String pollId,
                @Body JsonObject body
        );

        @POST("action/poll/{pollId}/feature")
        Call<JsonObject> featurePoll(
                @Path("pollId") String pollId,
                @Body JsonObject body
        );
    }

    interface Answer {
        @GET("question/{questionId}/answers")
        Call<JsonObject> loadAnswers(
                @Path("questionId") String questiond,
                @QueryMap Map<String, String> params
        );

        @GET("answer/{answerId}")
        Call<JsonObject> getAnswer(
                @Path("answerId") String answerId
        );

        @POST("ask/question/{questionId}/answer")
        Call<JsonObject> answerQuestion(
                @Path("questionId") String questionId,
                @Body AnswerQuestionDTO answerDTO
        );

        /**
         * Updating reuses the ask path with the answer id appended, so both the parent question id
         * and the answer id are required.
         */
        @POST("ask/question/{questionId}/answer/{answerId}")
        Call<JsonObject> updateAnswer(
                @Path("questionId") String questionId,
                @Path("answerId") String answerId,
                @Body UpdateAnswerDTO updateAnswerDTO
        );

        /**
         * The argument fills {answerId}, so callers pass an answer id even though the parameter is
         * named questionId. The same holds for the spam, unspam, feature, like and unlike calls
         * below.
         */
        @POST("action/answer/{answerId}/delete")
        Call<JsonObject> deleteAnswer(
                @Path("answerId") String questionId,
                @Body JsonObject body
        );

        @POST("action/answer/{answerId}/spam")
        Call<JsonObject> spamAnswer(
                @Path("answerId") String questionId,
                @Body JsonObject body
        );

        @POST("action/answer/{answerId}/unspam")
        Call<JsonObject> unspamAnswer(
                @Path("answerId") String questionId,
                @Body JsonObject body
        );

        @POST("action/answer/{answerId}/unfeature")
        Call<JsonObject> unFeatureAnswer(
                @Path("answerId") String answerId,
                @Body JsonObject body
        );

        @POST("action/answer/{answerId}/feature")
        Call<JsonObject> featureAnswer(
                @Path("answerId") String questionId,
                @Body JsonObject body
        );

        @POST("action/answer/{answerId}/like")
        Call<JsonObject> likeAnswer(
                @Path("answerId") String questionId,
                @Body JsonObject body
        );

        @POST("action/answer/{answerId}/unlike")
        Call<JsonObject> unlikeAnswer(
                @Path("answerId") String questionId,
                @Body JsonObject body
        );

    }

    interface Comments {

        /**
         * Type and id pick the parent of the comments. For example, type "question" with id "42"
         * reads question/42/comments.
         */
        @GET("{type}/{id}/comments")
        Call<JsonObject> loadComments(
                @Path("type") String type,
                @Path("id") String id,
                @QueryMap Map<String, String> params
        );

        /**
         * Takes the same type/id pair as loadComments, so the comment is attached to that parent
         * through ask/{type}/{id}/comment.
         */
        @POST("ask/{type}/{id}/comment")
        Call<JsonObject> postComment(
                @Path("type") String type,
                @Path("id") String id,
                @Body AskCommentDTO askCommentDTO
        );

        /**
         * Comments expose only spam and unspam here. Other actions on a comment would go through
         * Moderation.moderationAction with type "comment".
         */
        @POST("action/comment/{id}/spam")
        Call<JsonObject> spamComment(
                @Path("id") String id,
                @Body JsonObject body
        );

        @POST("action/comment/{id}/unspam")
        Call<JsonObject> unSpamComment(
                @Path("id") String id,
                @Body JsonObject body
        );
    }
}
