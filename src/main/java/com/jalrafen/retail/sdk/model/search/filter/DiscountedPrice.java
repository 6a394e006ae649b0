/*
 * A discounted-price filter's overall bounds, rangeMin and rangeMax as Numbers, and its
 * DiscountBreakUp buckets read from the JSON key breakUps. Only the list has a getter; all three
 * fields drive equals and hashCode.
 */
package com.jalrafen.retail.sdk.model.search.filter;

import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class DiscountedPrice implements Serializable {

    private Number rangeMin;
    private Number rangeMax;
    @SerializedName("breakUps")
    private List<DiscountBreakUp> discountBreakUps;

    public List<DiscountBreakUp> getDiscountBreakUps() {
        return discountBreakUps;
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this)
                .addValue(rangeMin)
                .addValue(rangeMax)
                .addValue(discountBreakUps)
                .toString();
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == null || !(obj instanceof DiscountedPrice)) {
            return false;
        } else {
            DiscountedPrice other = (DiscountedPrice)obj;
            // The list compares element by element with DiscountBreakUp.equals, which ignores the
            // checked flag, so two instances differing only in which buckets are checked are
            // equal.
            return Objects.equal(rangeMin, other.rangeMin)
                    && Objects.equal(rangeMax, other.rangeMax)
                    && Objects.equal(discountBreakUps, other.discountBreakUps);
        }
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(rangeMin, rangeMax, discountBreakUps);
    }
}
