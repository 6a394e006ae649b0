/*
 * One search suggestion with id, label, value, count and category. Getters expose only label,
 * count and category, but id and value still take part in equals and hashCode, so suggestions with
 * the same visible fields and different ids are distinct. Unlike every other model shown, it does
 * not implement Serializable.
 */
package com.jalrafen.retail.sdk.model.search;

import com.google.common.base.Objects;

public class SearchSuggestion {

    private String id;
    private String label;
    private String value;
    private Number count;
    private String category;

    public String getLabel() {
        return label;
    }

    public Number getCount() {
        return count;
    }

    public String getCategory() {
        return category;
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this)
                .addValue(id)
                .addValue(label)
                .addValue(value)
                .addValue(count)
                .addValue(category)
                .toString();
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == null || !(obj instanceof SearchSuggestion)) {
            return false;
        } else {
            SearchSuggestion other = (SearchSuggestion)obj;
            // count is a Number, so equality depends on its boxed type: an Integer 3 and a Long 3
            // are unequal.
            return Objects.equal(id, other.id)
                    && Objects.equal(label, other.label)
                    && Objects.equal(value, other.value)
                    && Objects.equal(count, other.count)
                    && Objects.equal(category, other.category);
        }
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(id, label, value, count, category);
    }
}
