/*
 * Holds a like count and whether the item is liked, from "count" and "liked". Equality combines
 * both, so a count of 3 with liked true is not equal to a count of 3 with liked false.
 */
package com.jalrafen.android.feedv2.models.activity;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Like implements Serializable {

    @SerializedName("count")
    public int count;

    @SerializedName("liked")
    public boolean liked;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Like)) return false;
        Like that = (Like) o;
        return Objects.equal(count, that.count) &&
                Objects.equal(liked, that.liked);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(count, liked);
    }

    @Override
    public String toString() {
        // Prints the count and then the flag, unlabeled, as in Like{3, true}.
        return MoreObjects.toStringHelper(this)
                .addValue(count)
                .addValue(liked)
                .toString();
    }

}
