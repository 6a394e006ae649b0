/*
 * Holds a style id and its like count. Gson fills likeCount from the JSON key count, and only the
 * count has a getter.
 */
package com.jalrafen.retail.sdk.model;

import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;

public class LikeCountObjects {
    private Integer styleId;
    @SerializedName("count")
    private Integer likeCount;

    public Integer getLikeCount() {
        return likeCount;
    }

    @Override
    public String toString() {
        return "LikeCountObjec{" +
                "styleId=" + styleId +
                ", likeCount=" + likeCount +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LikeCountObjects)) return false;

        LikeCountObjects that = (LikeCountObjects) o;

        // Both fields must match, each checked null-safe. The order differs from the one hashCode
        // uses, which has no effect because both methods use the same two fields.
        return Objects.equal(likeCount, that.likeCount) && Objects.equal(styleId, that.styleId);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(styleId, likeCount);
    }
}
