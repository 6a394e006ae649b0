/*
 * One selectable option of a filter: its text, a count read from the JSON key num, and disabled
 * and checked flags. The constructor starts both flags at false; setChecked can change checked
 * later, and since all four fields feed equals and hashCode, that change alters the object's
 * equality and hash.
 */
package com.jalrafen.retail.sdk.model.search.filter;

import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FilterAttribute implements Serializable {

    @SerializedName("num")
    private Number count;
    private String option;
    private Boolean disabled;
    private Boolean checked;

    public FilterAttribute(String option) {
        this.option = option;
        this.disabled = false;
        this.checked = false;
    }

    public Number getCount() {
        return count;
    }

    public String getOption() {
        return option;
    }

    /**
     * Returns null if setChecked(null) was called; unlike DiscountBreakUp.isChecked, no false
     * default is applied.
     */
    public Boolean isChecked() {
        return checked;
    }

    public void setChecked(Boolean checked) {
        this.checked = checked;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(count, option, disabled, checked);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // Comparing getClass means a subclass instance never equals a plain FilterAttribute, even
        // with identical fields.
        if (obj == null || getClass() != obj.getClass()) return false;
        FilterAttribute other = (FilterAttribute) obj;
        return Objects.equal(count, other.count) && Objects.equal(option, other.option)
                && Objects.equal(disabled, other.disabled) && Objects.equal(checked, other.checked);
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this)
                .addValue(count)
                .addValue(option)
                .addValue(disabled)
                .addValue(checked)
                .toString();
    }
}
