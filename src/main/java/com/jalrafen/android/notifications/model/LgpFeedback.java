/*
 * Serializable rating-feedback payload made of a rating type and a style id. Equality, hashing and
 * the text form all use just these two fields, so two feedbacks match when both fields agree.
 */
package com.jalrafen.android.notifications.model;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import java.io.Serializable;

public class LgpFeedback implements Serializable {
    public int ratingType;

    /**
     * Starts as an empty string rather than null when no value is assigned.
     */
    public String styleId = "";

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        final LgpFeedback that = (LgpFeedback) o;
        // ratingType is boxed to an Integer for Objects.equal, which gives the same result as
        // comparing the two ints.
        return Objects.equal(styleId, that.styleId) &&
                Objects.equal(ratingType, that.ratingType);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(styleId, ratingType);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("styleId", styleId)
                .add("ratingType", ratingType)
                .toString();
    }
}
