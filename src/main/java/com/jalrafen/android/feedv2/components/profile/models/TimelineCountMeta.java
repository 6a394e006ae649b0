/*
 * Gson model for the meta block of a timeline counts response, holding the integer from the code
 * key. The value is 0 when the key is absent, and it alone drives equality, hashing and toString.
 */
package com.jalrafen.android.feedv2.components.profile.models;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TimelineCountMeta implements Serializable {

    @SerializedName("code")
    public int code;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TimelineCountMeta)) return false;
        TimelineCountMeta that = (TimelineCountMeta) o;
        return Objects.equal(code, that.code);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(code);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
            .addValue(code)
            .toString();
    }
}
