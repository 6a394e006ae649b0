/*
 * Holds counters and timing values for a feed stream as a Gson-mapped object. Some fields travel
 * under short JSON keys ("t", "tc", "n", "o") and the rest under longer ones. Timestamps and
 * averages are kept as strings and counts as ints. toString, equals and hashCode each cover all
 * thirteen fields, so a new field has to be added to all three to keep equal objects hashing
 * alike. Fields are public, so the getters and setters are just another way to reach the same
 * state.
 */
package com.jalrafen.android.feedv2.models;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StreamAppVariables implements Serializable {
    /**
     * The JSON key comes from the annotation, not the field name, so renaming the Java field
     * leaves the wire format unchanged but editing "t" does not.
     */
    @SerializedName("t")
    public String timestampLast;
    @SerializedName("tc")
    public String timestampCurrent;
    @SerializedName("n")
    public int newStoriesFetchedCount = 0;
    @SerializedName("o")
    public int oldStoriesFetchedCount = 0;
    @SerializedName("numPullToRefreshInSession")
    public int pullToRefreshCount = 0;
    /**
     * This field and the other two without an initializer still start at the int default of 0, so
     * a JSON payload that omits the key leaves 0 in place.
     */
    @SerializedName("countCardsSeenSinceLastFetch")
    public int countCardsSeenSinceLastFetch;
    /**
     * The average is an opaque String, so no parsing or rounding happens here, and a missing value
     * stays null.
     */
    @SerializedName("avgTimeSpentOnCardSinceLastFetch")
    public String avgTimeSpendOnCardsSinceLastFetch;
    @SerializedName("countCardsSeenInSession")
    public int countCardsSeenInSession;
    @SerializedName("avgTimeSpentOnCardInSession")
    public String avgTimeSpendOnCardInSession;
    @SerializedName("countViews")
    public int countViews = 0;
    @SerializedName("countClicks")
    public int countClicks = 0;
    @SerializedName("countLikes")
    public int countLikes = 0;
    @SerializedName("countShares")
    public int countShares = 0;

    /**
     * Labels are the Java field names, not the JSON keys, so a log line reads "timestampLast=..."
     * while the payload carries "t".
     */
    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("timestampLast", timestampLast)
                .add("timestampCurrent", timestampCurrent)
                .add("newStoriesFetchedCount", newStoriesFetchedCount)
                .add("oldStoriesFetchedCount", oldStoriesFetchedCount)
                .add("pullToRefreshCount", pullToRefreshCount)
                .add("countCardsSeenSinceLastFetch", countCardsSeenSinceLastFetch)
                .add("avgTimeSpendOnCardsSinceLastFetch", avgTimeSpendOnCardsSinceLastFetch)
                .add("countCardsSeenInSession", countCardsSeenInSession)
                .add("avgTimeSpendOnCardInSession", avgTimeSpendOnCardInSession)
                .add("countViews", countViews)
                .add("countClicks", countClicks)
                .add("countLikes", countLikes)
                .add("countShares", countShares)
                .toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        StreamAppVariables that = (StreamAppVariables) o;
        // Counts are compared with == first; the String fields go through Objects.equal, which
        // treats two nulls as equal and never throws on null.
        return newStoriesFetchedCount == that.newStoriesFetchedCount &&
                oldStoriesFetchedCount == that.oldStoriesFetchedCount &&
                pullToRefreshCount == that.pullToRefreshCount &&
                countCardsSeenSinceLastFetch == that.countCardsSeenSinceLastFetch &&
                countCardsSeenInSession == that.countCardsSeenInSession &&
                Objects.equal(avgTimeSpendOnCardInSession, that.avgTimeSpendOnCardInSession) &&
                countViews == that.countViews &&
                countClicks == that.countClicks &&
                countLikes == that.countLikes &&
                countShares == that.countShares &&
                Objects.equal(timestampLast, that.timestampLast) &&
                Objects.equal(timestampCurrent, that.timestampCurrent) &&
                Objects.equal(avgTimeSpendOnCardsSinceLastFetch, that.avgTimeSpendOnCardsSinceLastFetch);
    }

    @Override
    public int hashCode() {
        // Hashes the same thirteen fields that equals compares, so objects that are equal always
        // produce the same hash.
        return Objects.hashCode(timestampLast, timestampCurrent, newStoriesFetchedCount,
                oldStoriesFetchedCount, pullToRefreshCount, countCardsSeenSinceLastFetch,
                avgTimeSpendOnCardsSinceLastFetch, countCardsSeenInSession, avgTimeSpendOnCardInSession, countViews, countClicks, countLikes, countShares);
    }

    /**
     * Accessors exist only for some fields; the rest are read and written directly.
     */
    public int getNewStoriesFetchedCount() {
        return newStoriesFetchedCount;
    }

    public void setNewStoriesFetchedCount(int newStoriesFetchedCount) {
        this.newStoriesFetchedCount = newStoriesFetchedCount;
    }

    public int getOldStoriesFetchedCount() {
        return oldStoriesFetchedCount;
    }

    public void setOldStoriesFetchedCount(int oldStoriesFetchedCount) {
        this.oldStoriesFetchedCount = oldStoriesFetchedCount;
    }

    public int getPullToRefreshCount() {
        return pullToRefreshCount;
    }

    public void setPullToRefreshCount(int pullToRefreshCount) {
        this.pullToRefreshCount = pullToRefreshCount;
    }

    public void setCountCardsSeenSinceLastFetch(int countCardsSeenSinceLastFetch) {
        this.countCardsSeenSinceLastFetch = countCardsSeenSinceLastFetch;
    }

    public void setAvgTimeSpendOnCardsSinceLastFetch(String avgTimeSpendOnCardsSinceLastFetch) {
        this.avgTimeSpendOnCardsSinceLastFetch = avgTimeSpendOnCardsSinceLastFetch;
    }

    public void setCountCardsSeenInSession(int countCardsSeenInSession) {
        this.countCardsSeenInSession = countCardsSeenInSession;
    }

    public void setAvgTimeSpendOnCardInSession(String avgTimeSpendOnCardInSession) {
        this.avgTimeSpendOnCardInSession = avgTimeSpendOnCardInSession;
    }
}
