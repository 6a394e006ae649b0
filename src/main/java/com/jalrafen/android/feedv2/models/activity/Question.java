/*
 * Holds a question's id and two viewer flags (whether it has been answered and whether it is
 * followed), mapped from "id", "hasAnswered" and "isFollowing". Equality, hashing and toString use
 * all three fields.
 */
package com.jalrafen.android.feedv2.models.activity;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Question implements Serializable {
    /**
     * The id is a long, so ids beyond the int range are kept intact; equals compares the boxed
     * long values.
     */
    @SerializedName("id")
    public long questionId;
    @SerializedName("hasAnswered")
    public boolean hasAnswered;
    @SerializedName("isFollowing")
    public boolean isFollowing;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass comparison means a subclass instance never equals a plain Question.
        if (o == null || getClass() != o.getClass()) return false;
        Question question = (Question) o;
        return Objects.equal(questionId, question.questionId) &&
                Objects.equal(hasAnswered, question.hasAnswered) &&
                Objects.equal(isFollowing, question.isFollowing);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(questionId, hasAnswered, isFollowing);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .addValue(questionId)
                .addValue(hasAnswered)
                .addValue(isFollowing)
                .toString();
    }
}
