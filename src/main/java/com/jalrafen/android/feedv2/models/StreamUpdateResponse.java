/*
 * Wraps one boolean flag, mapped from JSON by its field name "update" because it has no
 * annotation, with equality, hashing and toString based on that flag alone.
 */
package com.jalrafen.android.feedv2.models;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import java.io.Serializable;

public class StreamUpdateResponse implements Serializable{

    public boolean update;

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("update", update)
                .toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        StreamUpdateResponse that = (StreamUpdateResponse) o;
        return update == that.update;
    }

    @Override
    public int hashCode() {
        // Objects.hashCode hashes the boxed flag inside a one-element array, so true and false
        // always yield two fixed, distinct values.
        return Objects.hashCode(update);
    }
}
