/*
 * Plain data holder for a follow action with four public mutable fields. Equality, hashing and the
 * string form all use those same four fields through Guava helpers, so two instances with matching
 * values, nulls included, compare equal and hash alike.
 */
package com.jalrafen.android.retention.data.models;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

public class FollowAction{

    public String verb;

    public String whom;

    public String whomType;

    /**
     * Boxed Long, so it may be null; Objects.equal treats two nulls as equal and a null against a
     * value as unequal.
     */
    public Long activityTime;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        FollowAction that = (FollowAction) o;
        return Objects.equal(verb, that.verb) &&
                Objects.equal(whom, that.whom) &&
                Objects.equal(whomType, that.whomType) &&
                Objects.equal(activityTime, that.activityTime);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(verb, whom, whomType, activityTime);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .addValue(verb)
                .addValue(whom)
                .addValue(whomType)
                .addValue(activityTime)
                .toString();
    }
}
