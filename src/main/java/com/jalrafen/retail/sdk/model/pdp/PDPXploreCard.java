/*
 * Holds four integer settings read from the JSON keys "order", "display", "crosslink" and
 * "similar", with equality, hashing and labelled toString output over all four. Only order and
 * display have getters, and both substitute 2 when the value is absent.
 */
package com.jalrafen.retail.sdk.model.pdp;

import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;

public class PDPXploreCard {

    @SerializedName("order")
    private Integer attrOrder;

    @SerializedName("display")
    private Integer attrDisplay;

    @SerializedName("crosslink")
    private Integer attrCrossLink;


    @SerializedName("similar")
    private Integer attrSimilar;

    /**
     * Returns 2 when "order" was missing or null, so callers never get null from this getter.
     */
    public Integer getAttrOrder() {
        return attrOrder == null ? 2 : attrOrder;
    }

    public Integer getAttrDisplay() {
        return attrDisplay == null ? 2 : attrDisplay;
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this)
                .add("attrOrder", attrOrder)
                .add("attrDisplay", attrDisplay)
                .add("attrCrossLink", attrCrossLink)
                .add("attrSimilar", attrSimilar)
                .toString();
    }


    /**
     * Compares the raw fields, not the getter results, so a card with a null order and one with
     * order 2 are unequal even though getAttrOrder returns 2 for both; the getClass check rules
     * out subclasses.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PDPXploreCard that = (PDPXploreCard) o;
        return Objects.equal(this.attrOrder, that.attrOrder) &&
                Objects.equal(this.attrDisplay, that.attrDisplay) &&
                Objects.equal(this.attrCrossLink, that.attrCrossLink) &&
                Objects.equal(this.attrSimilar, that.attrSimilar);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(attrOrder, attrDisplay, attrCrossLink, attrSimilar);
    }
}
