/*
 * Holds a poll header's time left and duration, both 0 by default, with value equality over them
 * plus the base props.
 */
package com.jalrafen.android.feedv2.components.headers.Poll.models;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.jalrafen.android.feedv2.models.BaseProps;

public class PollHeaderProps extends BaseProps {

    public Number timeLeft = 0;
    public Number duration = 0;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact class must match, so no subclass instance equals a PollHeaderProps.
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        PollHeaderProps that = (PollHeaderProps) o;
        // Objects.equal uses Number.equals, so an Integer 5 and a Long 5 differ.
        return Objects.equal(timeLeft, that.timeLeft) && Objects.equal(duration, that.duration);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(super.hashCode(), timeLeft, duration);
    }

    @Override
    public String toString() {
        // Values print unnamed, for example PollHeaderProps{0, 0} for the defaults.
        return MoreObjects.toStringHelper(this)
                .addValue(timeLeft)
                .addValue(duration)
                .toString();
    }
}
