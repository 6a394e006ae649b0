/*
 * Event result that carries all of its data in one string-keyed map.
 */
package com.jalrafen.mynaco.builders.resultset;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class FBEventResultSet extends EventResultset implements Serializable {

    /**
     * Starts as an empty HashMap, so callers can put entries without a null check; assigning a new
     * map replaces it entirely.
     */
    public Map<String, Object> mDataMap = new HashMap<>();

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass check means a subclass instance never equals an FBEventResultSet, and
        // matching maps with different eventIds still compare equal.
        if (o == null || getClass() != o.getClass()) return false;
        FBEventResultSet that = (FBEventResultSet) o;
        // Only mDataMap is compared, and hashCode likewise uses only mDataMap.
        return Objects.equal(mDataMap, that.mDataMap);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(mDataMap);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("mDataMap", mDataMap)
                .toString();
    }
}
