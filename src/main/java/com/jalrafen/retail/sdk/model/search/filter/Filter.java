/*
 * A GenericFilter whose options are a list of FilterAttribute entries.
 */
package com.jalrafen.retail.sdk.model.search.filter;

import com.google.common.base.Objects;

import java.io.Serializable;
import java.util.List;

public class Filter extends GenericFilter implements Serializable {

    private List<FilterAttribute> values;


    public List<FilterAttribute> getValues() {
        return values;
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this)
                .addValue(values)
                .toString();
    }

    /**
     * Compares only the values list; title, key and common from GenericFilter are not consulted,
     * and instanceof lets subclasses match.
     */
    @Override
    public boolean equals(final Object obj) {
        if (obj == null || !(obj instanceof Filter)) {
            return false;
        } else {
            Filter other = (Filter) obj;
            return Objects.equal(values, other.values);
        }
    }

    @Override
    public int hashCode() {
        // FilterAttribute hashes its checked flag, so toggling any option changes this hash.
        return Objects.hashCode(values);
    }
}
