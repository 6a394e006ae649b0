/*
 * Builds a network client on each call and returns an Rx Observable for one feed interaction.
 * Story actions (like, unlike, not interested, share, click) send an ActionItem to lgpEndpoint,
 * and topic follow or unfollow sends a FollowAction to the same endpoint through
 * RetentionAPI.Topics. Poll votes, question follow and unfollow, and answer like and unlike go to
 * baseForumHTTPSURL, with a JSON body that carries the story id when there is one. Every public
 * method casts component.props to the props type it expects, so passing a component with other
 * props throws ClassCastException. No state is kept between calls.
 */
package com.jalrafen.android.feedv2.service;

import com.google.gson.JsonObject;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.feedv2.components.carousels.topics.models.TopicRackProps;
import com.jalrafen.android.feedv2.components.componentcard.models.ComponentCardProps;
import com.jalrafen.android.feedv2.models.ActionItem;
import com.jalrafen.android.feedv2.models.Component;
import com.jalrafen.android.feedv2.network.LGPAPI;
import com.jalrafen.android.retention.data.models.FollowAction;
import com.jalrafen.android.retention.data.models.PersonaliseItem;
import com.jalrafen.android.retention.network.RetentionAPI;
import com.jalrafen.retail.sdk.network.utils.MYNConnectionUtils;
import com.jalrafen.retail.sdk.network.utils.RxErrorHandlingCallAdapterFactory;

import okhttp3.ResponseBody;

import org.apache.commons.lang3.StringUtils;

import rx.Observable;

public class ActionService {

    public static Observable<ResponseBody> postLike(Component component) {
        // A new client is built on every call, and no converter factory is set here, unlike
        // InstaCardService and ListService.
        LGPAPI lgpapi = MYNConnectionUtils
                .with(Configurator.getSharedInstance().lgpEndpoint)
                .setCallAdapterFactory(RxErrorHandlingCallAdapterFactory.create())
                .build(LGPAPI.class);
        // Throws ClassCastException if the component's props are not ComponentCardProps, and
        // NullPointerException if the component is null.
        ComponentCardProps props = (ComponentCardProps) component.props;
        ActionItem actionItem = new ActionItem();
        // The timestamp is wall-clock milliseconds taken when this method runs, which is when the
        // Observable is created.
        actionItem.activityTime = System.currentTimeMillis();
        actionItem.verb = "like";
        actionItem.whom = props.id;
        actionItem.whomType = "Story";
        // The like is sent through action, and postUnLike sends the same payload through
        // actionDelete.
        return lgpapi.action(actionItem);
    }

    public static Observable<ResponseBody> postNotInterested(Component component) {
        LGPAPI lgpapi = MYNConnectionUtils
                .with(Configurator.getSharedInstance().lgpEndpoint)
                .setCallAdapterFactory(RxErrorHandlingCallAdapterFactory.create())
                .build(LGPAPI.class);
        ComponentCardProps props = (ComponentCardProps) component.props;
        ActionItem actionItem = new ActionItem();
        actionItem.activityTime = System.currentTimeMillis();
        // "not_interested" is the only verb that differs here; the rest of the payload matches
        // postLike.
        actionItem.verb = "not_interested";
        actionItem.whom = props.id;
        actionItem.whomType = "Story";
        return lgpapi.action(actionItem);
    }

    public static Observable<ResponseBody> postUnLike(Component component) {
        LGPAPI lgpapi = MYNConnectionUtils
                .with(Configurator.getSharedInstance().lgpEndpoint)
                .setCallAdapterFactory(RxErrorHandlingCallAdapterFactory.create())
                .build(LGPAPI.class);
        ComponentCardProps props = (ComponentCardProps) component.props;
        ActionItem actionItem = new ActionItem();
        actionItem.activityTime = System.currentTimeMillis();
        // The verb stays "like" on purpose, because the removal is expressed by the actionDelete
        // call below rather than by a different verb.
        actionItem.verb = "like";
        actionItem.whom = props.id;
        actionItem.whomType = "Story";
        return lgpapi.actionDelete(actionItem);
    }

    public static Observable<ResponseBody> postShare(Component component) {
        LGPAPI lgpapi = MYNConnectionUtils
                .with(Configurator.getSharedInstance().lgpEndpoint)
                .setCallAdapterFactory(RxErrorHandlingCallAdapterFactory.create())
                .build(LGPAPI.class);
        ComponentCardProps props = (ComponentCardProps) component.props;
        ActionItem actionItem = new ActionItem();
        actionItem.activityTime = System.currentTimeMillis();
        actionItem.verb = "share";
        actionItem.whom = props.id;
        actionItem.whomType = "Story";
        return lgpapi.action(actionItem);
    }

    public static Observable<ResponseBody> postTopicFollow(Component component, int topicIndex, boolean follow) {
        TopicRackProps props = (TopicRackProps) component.props;
        // Throws IndexOutOfBoundsException when topicIndex is negative or not below
        // props.topics.size().
        PersonaliseItem personaliseItem = props.topics.get(topicIndex);
        FollowAction followAction = new FollowAction();
        followAction.activityTime = System.currentTimeMillis();
        followAction.verb = "topic_follow";
        // The tag is built as type and name joined by a colon, so type "tag" with name "cricket"
        // gives "tag:cricket". A null field becomes the text "null".
        followAction.whom = personaliseItem.type + ":" + personaliseItem.name;
        followAction.whomType = "Tag";
        // This uses the same lgpEndpoint as the story actions, but through the RetentionAPI.Topics
        // interface instead of LGPAPI.
        RetentionAPI.Topics topicFollowAPI = MYNConnectionUtils
                .with(Configurator.getSharedInstance().lgpEndpoint)
                .setCallAdapterFactory(RxErrorHandlingCallAdapterFactory.create())
                .build(RetentionAPI.Topics.class);
        // Follow and unfollow send an identical payload and differ only in which endpoint method
        // is called.
        if (follow) {
            return topicFollowAPI.followTopic(followAction);
        }
        return topicFollowAPI.unFollowTopic(followAction);
    }

    public static Observable<ResponseBody> postClick(Component component) {
        LGPAPI lgpapi = MYNConnectionUtils
                .with(Configurator.getSharedInstance().lgpEndpoint)
                .setCallAdapterFactory(RxErrorHandlingCallAdapterFactory.create())
                .build(LGPAPI.class);
        ComponentCardProps props = (ComponentCardProps) component.props;
        ActionItem actionItem = new ActionItem();
        actionItem.activityTime = System.currentTimeMillis();
        actionItem.verb = "click";
        actionItem.whom = props.id;
        actionItem.whomType = "Story";
        return lgpapi.action(actionItem);
    }

    /**
     * API for voting on a poll option
     */
    public static Observable<Object> postVote(Component component, long optionId) {
        // Forum actions target baseForumHTTPSURL, not lgpEndpoint, and return Observable<Object>
        // instead of a ResponseBody.
        LGPAPI lgpapi = MYNConnectionUtils
                .with(Configurator.getSharedInstance().baseForumHTTPSURL)
                .setCallAdapterFactory(RxErrorHandlingCallAdapterFactory.create())
                .build(LGPAPI.class);
        ComponentCardProps props = (ComponentCardProps) component.props;
        // Requires props.activities and its poll to be non-null. The ids are sent as decimal
        // strings, so pollId 42 and optionId 7 become "42" and "7".
        long pollId = props.activities.poll.pollId;
        return lgpapi.vote(String.valueOf(pollId), String.valueOf(optionId),
                getJsonWithStoryId(props.storyId));
    }

    /**
     * API for follow Entity id of question
     */
    public static Observable<Object> postFollow(Component component) {
        LGPAPI lgpapi = MYNConnectionUtils
                .with(Configurator.getSharedInstance().baseForumHTTPSURL)
                .setCallAdapterFactory(RxErrorHandlingCallAdapterFactory.create())
                .build(LGPAPI.class);
        ComponentCardProps props = (ComponentCardProps) component.props;
        // Requires props.activities.question to be non-null. postUnFollow reads the same id and
        // sends it to unfollow.
        long questionId = props.activities.question.questionId;
        return lgpapi.follow(String.valueOf(questionId), getJsonWithStoryId(props.storyId));
    }

    public static Observable<Object> postUnFollow(Component component) {
        LGPAPI lgpapi = MYNConnectionUtils
                .with(Configurator.getSharedInstance().baseForumHTTPSURL)
                .setCallAdapterFactory(RxErrorHandlingCallAdapterFactory.create())
                .build(LGPAPI.class);
        ComponentCardProps props = (ComponentCardProps) component.props;
        long questionId = props.activities.question.questionId;
        return lgpapi.unfollow(String.valueOf(questionId), getJsonWithStoryId(props.storyId));
    }

    public static Observable<Object> postAnswerLike(Component component) {
        LGPAPI lgpapi = MYNConnectionUtils
                .with(Configurator.getSharedInstance().baseForumHTTPSURL)
                .setCallAdapterFactory(RxErrorHandlingCallAdapterFactory.create())
                .build(LGPAPI.class);
        ComponentCardProps props = (ComponentCardProps) component.props;
        // Requires props.activities.answer to be non-null. postAnswerUnLike sends the same id to
        // unlikeAnswer.
        long answerId = props.activities.answer.answerId;
        return lgpapi.likeAnswer(String.valueOf(answerId), getJsonWithStoryId(props.storyId));
    }

    public static Observable<Object> postAnswerUnLike(Component component) {
        LGPAPI lgpapi = MYNConnectionUtils
                .with(Configurator.getSharedInstance().baseForumHTTPSURL)
                .setCallAdapterFactory(RxErrorHandlingCallAdapterFactory.create())
                .build(LGPAPI.class);
        ComponentCardProps props = (ComponentCardProps) component.props;
        long answerId = props.activities.answer.answerId;
        return lgpapi.unlikeAnswer(String.valueOf(answerId), getJsonWithStoryId(props.storyId));
    }

    /**
     * Builds the request body for the forum calls. A null or empty storyId gives an empty JSON
     * object ({}), and any other value gives {"storyId": value}.
     */
    private static JsonObject getJsonWithStoryId(String storyId) {
        JsonObject json;
        if (StringUtils.isEmpty(storyId)) {
            json = new JsonObject();
        } else {
            json = new JsonObject();
            json.addProperty("storyId", storyId);
        }
        return json;
    }
}
