/*
 * Holds a follow count under the JSON key "count", compared, hashed and printed by that single
 * value.
 */
package com.jalrafen.android.feedv2.models.activity;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Follow implements Serializable {
    @SerializedName("count")
    public int count;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Because this check compares getClass, a subclass instance never equals a plain Follow
        // even with the same count.
        if (o == null || getClass() != o.getClass()) return false;
        Follow follow = (Follow) o;
        return Objects.equal(count, follow.count);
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
