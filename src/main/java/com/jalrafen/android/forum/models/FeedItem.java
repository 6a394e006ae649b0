package com.jalrafen.android.forum.models;

import com.google.gson.annotations.SerializedName;
import com.jalrafen.retail.sdk.model.User;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One forum post as the forum server sends it: a question, an answer, a poll or a comment (type),
 * with its description blocks, the poster, counts, the viewer's own state (owner, liked, voted,
 * answered, following) and, for questions and polls, answers, options and related posts.
 */
public class FeedItem implements Serializable {
    public String id;
    /** QUESTION, ANSWER, POLL or COMMENT. */
    public String type;
    public String questionId;
    /** The first text block, where the server sends a plain value (answers in lists). */
    public String value;
    public User user;
    public ArrayList<DescriptionItem> description = new ArrayList<>();
    public List<FeedItem> answers;
    public RelatedFeeds relatedQuestions;
    public Parent topParent;
    public Long since;

    public boolean isOwner;
    public Boolean isLiked;
    public boolean isSpammed;
    public boolean isFeatured;
    public boolean isDeleted;
    public Boolean isAnonymous;
    public boolean hasAnswered;
    /** Set on the first post of a user's feed; shows the onboarding row. */
    public boolean isFirst;
    /** Client state: the answer is expanded in the list / the post is shown in full. */
    public boolean inlineAnswer;
    public boolean isDetailedView;

    public Integer answerCount;
    public Integer commentCount;
    public Long followCount;
    public Long likeCount;

    /** Polls: TEXT, IMAGE or PRODUCT options, their total votes, duration and time left. */
    public String pollType;
    public ArrayList<PollOption> options;
    public Integer totalVotes;
    public Boolean hasVoted;
    public Long duration;
    public Long timeLeft;

    @SerializedName("topics")
    private ArrayList<Topic> categories;
    private boolean isFollowing;

    public ArrayList<Topic> getCategories() {
        return categories;
    }

    public void setCategories(ArrayList<Topic> categories) {
        this.categories = categories;
    }

    public boolean getIsFollowing() {
        return isFollowing;
    }

    public void setIsFollowing(boolean isFollowing) {
        this.isFollowing = isFollowing;
    }
}
