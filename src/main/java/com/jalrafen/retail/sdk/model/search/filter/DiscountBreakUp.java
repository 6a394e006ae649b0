/*
 * One bucket of a discount range: a range label, its min and max as strings, a product count read
 * from the JSON key occurrence, and a checked flag. The count stays a string and getCount parses
 * it on every call. checked is the only field with a setter and is left out of toString, equals
 * and hashCode, so selecting a bucket never changes its equality or hash.
 */
package com.jalrafen.retail.sdk.model.search.filter;

import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DiscountBreakUp implements Serializable {

    private String range;
    private String rangeMin;
    private String rangeMax;
    @SerializedName("occurrence")
    private String count;
    private Boolean checked;

    public String getRange() {
        return range;
    }

    public String getRangeMin() {
        return rangeMin;
    }

    public String getRangeMax() {
        return rangeMax;
    }

    /**
     * Parses on each call: "12" gives 12, while "12.5", an empty string or null make
     * Integer.valueOf throw NumberFormatException, and the result is 0.
     */
    public Integer getCount() {
        Integer totalProducts;
        try {
            totalProducts = Integer.valueOf(count);
        } catch (NumberFormatException nfe) {
            totalProducts = 0;
        }
        return totalProducts;
    }

    public Boolean isChecked() {
        // An unset (null) flag reads as false, so this never returns null.
        return checked != null ? checked : false;
    }

    public void setChecked(Boolean checked) {
        this.checked = checked;
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this)
                .addValue(range)
                .addValue(rangeMin)
                .addValue(rangeMax)
                .addValue(count)
                .toString();
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == null || !(obj instanceof DiscountBreakUp)) {
            return false;
        } else {
            DiscountBreakUp other = (DiscountBreakUp)obj;
            return Objects.equal(range, other.range)
                    && Objects.equal(rangeMin, other.rangeMin)
                    && Objects.equal(rangeMax, other.rangeMax)
                    && Objects.equal(count, other.count);
        }
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(range, rangeMin, rangeMax, count);
    }
}
