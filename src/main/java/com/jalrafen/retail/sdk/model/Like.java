/*
 * Holds a like count as a string that Gson fills from JSON key "count". Equality, hash and string
 * form come only from that string, so "10" and "010" differ.
 */
package com.jalrafen.retail.sdk.model;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Like implements Serializable {

    @SerializedName("count")
    public String count;

    @Override
    public int hashCode() {
        return Objects.hashCode(count);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null)
            return false;
        if (!(obj instanceof Like))
            return false;
        Like other = (Like) obj;
        return Objects.equal(count, other.count);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this).addValue(count).toString();
    }

}
