/*
 * Holds a click count from the JSON key "count", with equality, hashing and toString all based on
 * that one number.
 */
package com.jalrafen.android.feedv2.models.activity;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Click implements Serializable {
    @SerializedName("count")
    public int count;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof returns false for null, so no separate null check is needed, and it also
        // accepts subclasses of Click.
        if (!(o instanceof Click)) return false;
        Click that = (Click) o;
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
