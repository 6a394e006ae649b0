/*
 * ContextTimerProps adds a timestamp string, read by Gson from the JSON key timestampInMillis, to
 * the context header props, and includes it in equality, hashing and string output on top of the
 * parent's.
 */
package com.jalrafen.android.feedv2.components.headers.contexttimer.models;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;
import com.jalrafen.android.feedv2.components.headers.context.models.ContextProps;

public class ContextTimerProps extends ContextProps {

    /**
     * Starts as an empty string rather than null, and the value is kept as text, never parsed into
     * a number.
     */
    @SerializedName("timestampInMillis")
    public String timeStamp = "";

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        // An exact class match is required, so an instance of a subclass never equals a
        // ContextTimerProps.
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        final ContextTimerProps that = (ContextTimerProps) o;
        return Objects.equal(timeStamp, that.timeStamp);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(super.hashCode(), timeStamp);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .addValue(timeStamp)
                .toString();
    }
}
