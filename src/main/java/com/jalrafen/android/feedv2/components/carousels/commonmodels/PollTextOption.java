/*
 * A text poll option with a label, a value, a vote count, flags for the user's vote and the top
 * spot, and a primitive long id. equals and hashCode both cover label, isVoted, top, value and
 * votes but leave id out. Two options differing only in id therefore compare equal and hash alike.
 * getClass keeps subclass instances unequal.
 */
package com.jalrafen.android.feedv2.components.carousels.commonmodels;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import java.io.Serializable;

public class PollTextOption implements Serializable {

    public String label;
    public boolean isVoted = false;
    public boolean top = false;
    public String value;
    /**
     * A primitive long, so it defaults to 0 when never set; it plays no part in equals or
     * hashCode.
     */
    public long id;
    public Number votes;

    @Override
    public boolean equals(Object o) {
        boolean equals;
        if (this == o) {
            equals = true;
        } else if (o == null || getClass() != o.getClass()) {
            equals = false;
        } else {
            PollTextOption that = (PollTextOption) o;
            // Comparing the boxed votes Numbers means an Integer 3 and a Long 3 are unequal.
            equals = Objects.equal(label, that.label)
                    && Objects.equal(isVoted, that.isVoted)
                    && Objects.equal(top, that.top)
                    && Objects.equal(value, that.value)
                    && Objects.equal(votes, that.votes);
        }
        return equals;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(label, isVoted, top, value, votes);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("label", label)
                .add("isVoted", isVoted)
                .add("top", top)
                .add("value", value)
                .add("votes", votes)
                .toString();
    }
}
