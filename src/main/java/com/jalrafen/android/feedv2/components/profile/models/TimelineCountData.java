/*
 * Gson model grouping four per-timeline counts under the keys likes, collection, forum and shots.
 * Each field starts as a fresh TimelineCount, so none is null when its key is missing from the
 * JSON. getTimeLineCount picks one of them by a type string, and equality, hashing and toString
 * cover all four.
 */
package com.jalrafen.android.feedv2.components.profile.models;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TimelineCountData implements Serializable {

    @SerializedName("likes")
    public TimelineCount likesCount = new TimelineCount();

    @SerializedName("collection")
    public TimelineCount collectionCount = new TimelineCount();

    @SerializedName("forum")
    public TimelineCount forumCount = new TimelineCount();

    @SerializedName("shots")
    public TimelineCount shotsCount = new TimelineCount();

    /**
     * Matches only "shots", "collection" and "forum"; "likes" and any other string return null, so
     * callers must null-check the result. A null timelineType throws NullPointerException, as any
     * switch on a null String does.
     */
    public TimelineCount getTimeLineCount(final String timelineType) {
        TimelineCount timelineCount = null;
        switch(timelineType) {
            case "shots": {
                // For example, getTimeLineCount("shots") returns the shotsCount object itself, so
                // changes made through the result show up in this object.
                timelineCount = shotsCount;
                break;
            }
            case "collection": {
                timelineCount = this.collectionCount;
                break;
            }
            case "forum": {
                timelineCount = this.forumCount;
                break;
            }
        }
        return timelineCount;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TimelineCountData)) return false;
        TimelineCountData that = (TimelineCountData) o;
        return Objects.equal(likesCount, that.likesCount) &&
            Objects.equal(collectionCount, that.collectionCount) &&
            Objects.equal(forumCount, that.forumCount) &&
            Objects.equal(shotsCount, that.shotsCount);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(likesCount, collectionCount, forumCount, shotsCount);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
            .addValue(likesCount)
            .addValue(collectionCount)
            .addValue(forumCount)
            .addValue(shotsCount)
            .toString();
    }
}
