/*
 * Serializable holder for one sort criterion string; equality, hashing and the string form all
 * depend on that single field, which the setter can replace.
 */
package com.jalrafen.retail.sdk.network.dto.search;

import com.google.common.base.Objects;

import java.io.Serializable;

public class SearchSort implements Serializable {
    private String sortBy;

    public SearchSort(String sortBy) {
        this.sortBy = sortBy;
    }

    public String getSortBy() {
        return sortBy;
    }

    /**
     * Changing sortBy changes hashCode, so an instance already stored in a hash set or map is no
     * longer found there afterwards.
     */
    public void setSortBy(String sortBy) {
        this.sortBy = sortBy;
    }


    @Override
    public String toString() {
        return Objects.toStringHelper(this).addValue(sortBy).toString();

    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj != null && obj instanceof SearchSort) {
            SearchSort searchSort = (SearchSort) obj;
            // Objects.equal treats two null sortBy values as equal, so two empty sorts match.
            result = Objects.equal(this.sortBy, searchSort.sortBy);
        }
        return result;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(sortBy);
    }

}
