/*
 * Groups the activity state of one item (like, click, comment, question, answer, share, follow,
 * poll) into a single Gson-mapped object. The constructor fills each slot with an empty instance,
 * so when JSON omits a key the field keeps that default object rather than null. Equality, hashing
 * and toString delegate to the nested objects' own methods.
 */
package com.jalrafen.android.feedv2.models.activity;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Activities implements Serializable {
    @SerializedName("like")
    public Like like;

    @SerializedName("click")
    public Click click;

    @SerializedName("comment")
    public Comment comment;

    @SerializedName("question")
    public Question question;

    @SerializedName("answer")
    public Answer answer;

    @SerializedName("share")
    public Share share;

    @SerializedName("follow")
    public Follow follow;

    @SerializedName("poll")
    public Poll poll;

    /**
     * Pre-filling every field lets callers read values such as like.count on a fresh instance
     * without null checks; an explicit JSON null for a key would still replace the default with
     * null.
     */
    public Activities() {
        like = new Like();
        click = new Click();
        comment = new Comment();
        question = new Question();
        answer = new Answer();
        share = new Share();
        follow = new Follow();
        poll = new Poll();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Activities that = (Activities) o;
        // Objects.equal tolerates a nested field that was set to null, comparing it without
        // throwing.
        return Objects.equal(like, that.like) &&
                Objects.equal(click, that.click) &&
                Objects.equal(comment, that.comment) &&
                Objects.equal(question, that.question) &&
                Objects.equal(answer, that.answer) &&
                Objects.equal(share, that.share) &&
                Objects.equal(poll, that.poll);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(like, click, comment, question, answer, share, poll);
    }

    @Override
    public String toString() {
        // addValue prints values without labels, so the output looks like Activities{Like{3,
        // true}, Click{0}, ...}, with each entry recognised by its own class name.
        return MoreObjects.toStringHelper(this)
                .addValue(like)
                .addValue(click)
                .addValue(comment)
                .addValue(question)
                .addValue(answer)
                .addValue(share)
                .addValue(poll)
                .toString();
    }
}
