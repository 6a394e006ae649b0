/*
 * Retrofit service declaration: each method stands for one HTTP request relative to the base URL
 * and returns an RxJava 1 Observable, so nothing is sent until the Observable is subscribed.
 * Feed-shaped answers are converted to Feed and counts to TimelineCountsContainer; action and
 * actionDelete return the raw ResponseBody, and the poll, follow and like calls return an untyped
 * Object.
 */
package com.jalrafen.android.feedv2.network;

import com.google.gson.JsonObject;
import com.jalrafen.android.feedv2.components.profile.models.TimelineCountsContainer;
import com.jalrafen.android.feedv2.models.ActionItem;
import com.jalrafen.android.feedv2.models.Feed;
import com.jalrafen.android.feedv2.models.StreamAppVariables;
import com.jalrafen.android.feedv2.models.StreamUpdateResponse;
import com.jalrafen.retail.sdk.model.UserList;

import java.util.HashMap;

import okhttp3.ResponseBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;
import rx.Observable;

/**
 * The feed (LGP) service: feed, hot list, navigation, stream, filtered feed, timeline, cards and
 * actions on the LGP endpoint; poll votes, question follows and answer likes on the forum's.
 */
public interface LGPAPI {

    /**
     * Each map entry is sent as one query parameter.
     */
    @GET("feed")
    Observable<Feed> fetchFeed(@QueryMap HashMap<String, String> queries);

    /**
     * Overloaded with the next method: without a variant, or with the variant as an extra path
     * segment, e.g. "a" requests hotlist/a.
     */
    @GET("hotlist")
    Observable<Feed> fetchHotList();

    @GET("hotlist/{variant}")
    Observable<Feed> fetchHotList(@Path("variant") String variant);

    /**
     * The link value is URL-encoded and substituted after nav/header/.
     */
    @GET("nav/header/{link}")
    Observable<Feed> fetchNavHeader(@Path("link") String link);

    @GET("card/{objectId}")
    Observable<Feed> fetchCard(@Path("objectId") String objectId);

    @GET
    Observable<Feed> fetchInstaCard(@Url String url);

    @GET("card/{id}/likers")
    Observable<UserList> fetchLikers(@Path("id") String id, @Query("limit") Integer limit, @Query("offset") Integer offset);

    /**
     * stream, stream/more and stream/history take the same query-map form, and all three parse
     * into Feed.
     */
    @GET("stream")
    Observable<Feed> fetchStream(@QueryMap HashMap<String, String> queries);

    @GET("stream/more")
    Observable<Feed> fetchStreamMore(@QueryMap HashMap<String, String> queries);

    @GET("stream/history")
    Observable<Feed> fetchStreamHistory(@QueryMap HashMap<String, String> queries);

    /**
     * The nav and carousel calls return the raw JSON tree and leave its shape to the caller.
     */
    @GET("stream/nav")
    Observable<JsonObject> fetchNav();

    @GET("stream/nav/{link}")
    Observable<JsonObject> fetchNav(@Path("link") String link);

    @GET("stream/carousel")
    Observable<JsonObject> fetchCarousel();

    /**
     * The variables are serialized by the converter into the POST body.
     */
    @POST("stream/update")
    Observable<StreamUpdateResponse> isMoreCardsPresent(@Body StreamAppVariables variables);

    /**
     * Both path values fill feed/{feedType}/{typeValue}; the map adds query parameters as in
     * fetchFeed.
     */
    @GET("feed/{feedType}/{typeValue}")
    Observable<Feed> fetchFilteredFeed(@Path("feedType") String feedType, @Path("typeValue") String typeValue,
                                       @QueryMap HashMap<String, String> queries);

    /**
     * The answer is converted to a String, not to a model.
     */
    @GET("topic/{topicId}/following")
    Observable<String> isFollowingTopic(@Path("topicId") String topicId);

    /**
     * There are three ways to reach the same counts type: with no id, by public profile id, or by
     * uidx.
     */
    @GET("timeline/counts")
    Observable<TimelineCountsContainer> fetchTimelineCounts();

    @GET("timeline/p/{publicProfileId}/counts")
    Observable<TimelineCountsContainer> fetchTimelineCountsFromPublicProfileId(@Path("publicProfileId") String publicProfileId);

    @GET("timeline/{uidx}/counts")
    Observable<TimelineCountsContainer> fetchTimelineCountsFromUidx(@Path("uidx") String uidx);

    /**
     * Timeline pages by uidx or by public profile id, each taking extra query parameters as in
     * fetchFeed.
     */
    @GET("timeline/{uidx}")
    Observable<Feed> fetchUserTimeline(@Path("uidx") String uidx, @QueryMap HashMap<String, String> queries);

    @GET("timeline/p/{publicProfileId}")
    Observable<Feed> fetchUserTimelineWithPPID(@Path("publicProfileId") String publicProfileId,
                                               @QueryMap HashMap<String, String> queries);

    @POST("action")
    Observable<ResponseBody> action(@Body ActionItem actionItem);

    @HTTP(method = "DELETE", path = "action", hasBody = true)
    Observable<ResponseBody> actionDelete(@Body ActionItem actionItem);

    /**
     * Both ids fill the path, and the JsonObject is sent as the body.
     */
    @POST("poll/{pollId}/vote/{optionId}")
    Observable<Object> vote(@Path("pollId") String pollId, @Path("optionId") String optionId, @Body JsonObject body);

    /**
     * follow and unfollow differ only in their last path segment, as do likeAnswer and
     * unlikeAnswer.
     */
    @POST("action/question/{id}/follows")
    Observable<Object> follow(@Path("id") String questionId, @Body JsonObject body);

    @POST("action/question/{id}/unfollows")
    Observable<Object> unfollow(@Path("id") String questionId, @Body JsonObject body);

    @POST("action/answer/{answerId}/like")
    Observable<Object> likeAnswer(@Path("answerId") String answerId, @Body JsonObject body);

    @POST("action/answer/{answerId}/unlike")
    Observable<Object> unlikeAnswer(@Path("answerId") String answerId, @Body JsonObject body);
}
