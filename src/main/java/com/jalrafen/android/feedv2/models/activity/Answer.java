/*
 * Carries an answer's id, a count and two flags about the current viewer, mapped from "id",
 * "count", "isLiked" and "isOwner". Equality and hashing use all four fields, boxing the
 * primitives for Objects.equal and Objects.hashCode.
 */
package com.jalrafen.android.feedv2.models.activity;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Answer implements Serializable {
    @SerializedName("id")
    public int answerId;
    @SerializedName("count")
    public int count;
    @SerializedName("isLiked")
    public boolean isLiked;
    @SerializedName("isOwner")
    public boolean isOwner;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Answer answer = (Answer) o;
        // Comparing the boxed int and boolean values gives the same result as == on the
        // primitives.
        return Objects.equal(answerId, answer.answerId) &&
                Objects.equal(count, answer.count) &&
                Objects.equal(isLiked, answer.isLiked) &&
                Objects.equal(isOwner, answer.isOwner);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(answerId, count, isLiked, isOwner);
    }

    @Override
    public String toString() {
        // Values are printed unlabeled in the order id, count, isOwner, isLiked, which differs
        // from the declaration order, so in a log the third value is the owner flag.
        return MoreObjects.toStringHelper(this)
                .addValue(answerId)
                .addValue(count)
                .addValue(isOwner)
                .addValue(isLiked)
                .toString();
    }
}
