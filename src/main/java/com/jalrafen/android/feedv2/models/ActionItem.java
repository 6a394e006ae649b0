/*
 * Holds one action entry (a verb, a target, the target's type and a time) and gives it value-based
 * equality, hashing and a compact string form. This lets entries be compared, kept in hash-based
 * collections or logged.
 */
package com.jalrafen.android.feedv2.models;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import java.io.Serializable;

public class ActionItem implements Serializable {
    public String verb, whom, whomType;
    public Long activityTime;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof ActionItem)) {
            return false;
        } else {
            ActionItem that = (ActionItem) o;
            return Objects.equal(this.verb, that.verb)
                    && Objects.equal(this.whom, that.whom)
                    && Objects.equal(this.whomType, that.whomType)
                    && Objects.equal(this.activityTime, that.activityTime);
        }
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(verb, whom, whomType, activityTime);
    }

    @Override
    public String toString() {
        // addValue prints values without field names, in the order verb, whom, whomType,
        // activityTime.
        return MoreObjects.toStringHelper(this)
                .addValue(verb)
                .addValue(whom)
                .addValue(whomType)
                .addValue(activityTime)
                .toString();
    }
}
