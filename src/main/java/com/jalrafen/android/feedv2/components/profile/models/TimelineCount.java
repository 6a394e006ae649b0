/*
 * Gson model holding one integer count from the JSON key count, with equality, hashing and
 * toString all based on that value.
 */
package com.jalrafen.android.feedv2.components.profile.models;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TimelineCount implements Serializable {

    @SerializedName("count")
    public int count = -1;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TimelineCount)) return false;
        TimelineCount that = (TimelineCount) o;
        return Objects.equal(count, that.count);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(count);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .addValue(count)
                .toString();
    }
}
