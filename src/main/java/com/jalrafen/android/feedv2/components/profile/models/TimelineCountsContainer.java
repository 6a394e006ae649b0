/*
 * Top-level Gson model for a timeline counts response, mapping the key data to TimelineCountData
 * and meta to TimelineCountMeta. Both fields start with fresh instances, so a body missing either
 * key still yields non-null parts whose counts read -1 and whose code reads 0. Equality and
 * hashing compare both parts by value.
 */
package com.jalrafen.android.feedv2.components.profile.models;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TimelineCountsContainer implements Serializable {

    @SerializedName("data")
    public TimelineCountData timelineCountData = new TimelineCountData();

    @SerializedName("meta")
    public TimelineCountMeta timelineCountMeta = new TimelineCountMeta();

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TimelineCountsContainer)) return false;
        TimelineCountsContainer that = (TimelineCountsContainer) o;
        return Objects.equal(timelineCountData, that.timelineCountData) &&
            Objects.equal(timelineCountMeta, that.timelineCountMeta);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(timelineCountData, timelineCountMeta);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
            .addValue(timelineCountData)
            .addValue(timelineCountMeta)
            .toString();
    }
}
