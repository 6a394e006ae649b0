/*
 * Abstract base for a filter with a title, key and common flag, plus public isDummy and header
 * flags. equals, hashCode and toString cover only title, key and common, so the two public flags
 * never affect equality. Filter and PriceFilter extend it.
 */
package com.jalrafen.retail.sdk.model.search.filter;

import com.google.common.base.Objects;

import java.io.Serializable;

public abstract class GenericFilter implements Serializable {

    private String title;
    private String key;
    private Boolean common;
    public boolean isDummy;

    public boolean header;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Boolean getCommon() {
        return common;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(title, key, common);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // Comparing getClass keeps a Filter and a PriceFilter apart. PriceFilter does not override
        // equals, so two PriceFilters match on title, key and common alone, whatever their values.
        if (obj == null || getClass() != obj.getClass()) return false;
        GenericFilter other = (GenericFilter) obj;
        return Objects.equal(title, other.title) && Objects.equal(key, other.key)
                && Objects.equal(common, other.common);
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this)
                .addValue(title)
                .addValue(key)
                .addValue(common)
                .toString();
    }

    public void setHeader(boolean header) {
        this.header = header;
    }
}
