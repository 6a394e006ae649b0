/*
 * Holds a poll's id, whether the viewer has voted, and the total votes, from "id", "hasVoted" and
 * "totalVotes". A new instance starts with hasVoted false and a total of the Integer 0.
 */
package com.jalrafen.android.feedv2.models.activity;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Poll implements Serializable {
    @SerializedName("id")
    public long pollId;
    @SerializedName("hasVoted")
    public boolean hasVoted = false;
    /**
     * Declared as Number, so the runtime class depends on what was assigned, and equals follows
     * that class's rules: an Integer 0 and a Long 0 are not equal even though both are zero.
     */
    @SerializedName("totalVotes")
    public Number totalVotes = 0;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Poll poll = (Poll) o;
        // Objects.equal is null-safe, so a totalVotes set to null is compared without throwing.
        return Objects.equal(pollId, poll.pollId) &&
                Objects.equal(hasVoted, poll.hasVoted) &&
                Objects.equal(totalVotes, poll.totalVotes);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(pollId, hasVoted, totalVotes);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .addValue(pollId)
                .addValue(hasVoted)
                .addValue(totalVotes)
                .toString();
    }
}
