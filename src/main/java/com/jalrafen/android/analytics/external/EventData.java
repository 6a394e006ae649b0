/*
 * Holds the type, data and query strings of an external event with value semantics: two events are
 * equal only when they share a runtime class and all three strings match, and the hash is built
 * from the same three fields.
 */
package com.jalrafen.android.analytics.external;

import android.text.TextUtils;

import com.google.common.base.MoreObjects;

import java.util.Arrays;

/**
 * Base wrapper class for push-notification and deep link data.
 * <p>
 * To be used along {@link ExternalEventQueue}.
 */
public class EventData {
    public String mType;
    public String mData;
    public String mQuery;

    public final String getType() {
        // Null or empty becomes "", so callers can call equalsIgnoreCase on the result without a
        // null check.
        return TextUtils.isEmpty(mType) ? "" : mType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        EventData other = (EventData) o;
        return TextUtils.equals(mType, other.mType)
                && TextUtils.equals(mData, other.mData)
                && TextUtils.equals(mQuery, other.mQuery);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{mType, mData, mQuery});
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this).addValue(mType).addValue(mData).addValue(mQuery).toString();
    }
}
