/*
 * A string key and value pair. Two fixed setters fill in one preset pair, key cartLogin and value
 * "true", so calling both yields exactly that pair.
 */
package com.jalrafen.retail.sdk.model.pdp;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import java.util.Arrays;

public class KeyValuePair {

    public String key;
    public String value;

    public final void setCartLoginKey() {
        key = "cartLogin";
    }

    public final void setValueTrue() {
        // Stores the text "true", not a boolean, so readers of getValue must compare strings.
        value = "true";
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        // The exact class must match, so a subclass instance with the same key and value is not
        // equal.
        if ((null == o) || (getClass() != o.getClass())) return false;
        KeyValuePair that = (KeyValuePair) o;
        return (Objects.equal(key, that.key)
                && Objects.equal(value, that.value));
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[]{key, value});
    }

    @Override
    public final String toString() {
        MoreObjects.ToStringHelper toStringHelper = MoreObjects.toStringHelper(this);
        toStringHelper.addValue(key);
        toStringHelper.addValue(value);
        return toStringHelper.toString();
    }

    public final String getKey() {
        return key;
    }

    public final String getValue() {
        return value;
    }
}
