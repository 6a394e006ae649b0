/*
 * Holds the filter list read from the JSON key filters, typed as GenericFilter so Filter and
 * PriceFilter entries can share it. The getter and setter hand over the list reference itself,
 * with no copy.
 */
package com.jalrafen.retail.sdk.model.search.filter;

import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Filters implements Serializable {

    @SerializedName("filters")
    private List<GenericFilter> filterList;

    public List<GenericFilter> getFilterList() {
        return filterList;
    }

    public void setFilterList(List<GenericFilter> filterList) {
        this.filterList = filterList;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(filterList);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        Filters other = (Filters) obj;
        // List equality calls each element's equals, which for a Filter looks only at its values.
        return Objects.equal(filterList, other.filterList);
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this)
                .addValue(filterList)
                .toString();
    }
}
