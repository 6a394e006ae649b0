/*
 * Base type for the event result sets, carrying only eventId, which is transient so Java
 * serialization and Gson's default settings skip it. Equality and hashing use eventId alone, and
 * the getClass check keeps results of different subclasses unequal even when their ids match.
 */
package com.jalrafen.mynaco.builders.resultset;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import java.io.Serializable;

public class EventResultset implements Serializable {
    public transient String eventId;


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        EventResultset that = (EventResultset) o;
        return Objects.equal(eventId, that.eventId);
    }


    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .addValue(eventId)
                .toString();
    }


    @Override
    public int hashCode() {
        return Objects.hashCode(eventId);
    }
}
