/*
 * Holds a pass or fail outcome, a message to display and a retry count; equality, hashing and
 * printing cover all three fields.
 */
package com.jalrafen.android.refer.models;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import java.io.Serializable;

/**
 * POJO for pass/fail result with display
 */
public class ReferResult implements Serializable {
    public boolean success;
    public String message;
    /**
     * Compared like the other fields, so two results that differ only in this count are unequal.
     */
    public int retrials;

    @Override public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ReferResult)) {
            return false;
        }
        ReferResult that = (ReferResult) o;
        return Objects.equal(success, that.success) && Objects.equal(message, that.message) && Objects
            .equal(retrials, that.retrials);
    }

    @Override public int hashCode() {
        return Objects.hashCode(success, message, retrials);
    }

    @Override public String toString() {
        return MoreObjects.toStringHelper(this)
            .addValue(success)
            .addValue(message)
            .addValue(retrials)
            .toString();
    }
}
