/*
 * Holds a comment count from the JSON key "count". Two instances are equal exactly when their
 * counts match, and toString prints just the number, as in Comment{5}.
 */
package com.jalrafen.android.feedv2.models.activity;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Comment implements Serializable {

    @SerializedName("count")
    public int count;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof rejects null and admits subclasses, so a subclass instance with the same
        // count compares equal.
        if (!(o instanceof Comment)) return false;
        Comment that = (Comment) o;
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
