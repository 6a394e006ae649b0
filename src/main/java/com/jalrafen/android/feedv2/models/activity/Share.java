/*
 * Holds a share count and whether the item was shared, from "count" and "shared", with equality
 * and hashing over both fields.
 */
package com.jalrafen.android.feedv2.models.activity;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Share implements Serializable {
    @SerializedName("count")
    public int count;

    @SerializedName("shared")
    public boolean shared;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof rejects null and admits subclasses, so no separate null check precedes the
        // cast.
        if (!(o instanceof Share)) return false;
        Share that = (Share) o;
        return Objects.equal(count, that.count) &&
                Objects.equal(shared, that.shared);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(count, shared);
    }

    @Override
    public String toString() {
        // Prints the count and then the flag, unlabeled, as in Share{2, false}.
        return MoreObjects.toStringHelper(this)
                .addValue(count)
                .addValue(shared)
                .toString();
    }
}
