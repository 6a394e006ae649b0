/*
 * Carries delivery and pricing data for one style at one pincode: warehouses, lead time, supply
 * type, prices, delivery flags, category ids and extra flags. All twelve fields are public and
 * nullable, and equals, hashCode and toString each cover all twelve in the same order.
 */
package com.jalrafen.retail.sdk.network.dto;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ServicabilityDTO {

    public String pincode;

    /**
     * styleId is the only field with a SerializedName; the others use their own names as JSON keys
     * under Gson's default naming, for example supplytype and codEnabled.
     */
    @SerializedName("styleid")
    public Number styleId;

    public String availableInWarehouses;

    public Number leadTime;

    public String supplytype;

    public Number price;

    public Boolean codEnabled;

    public Integer subCategoryId;

    public Integer articleTypeId;

    public Number discountedPrice;

    public Boolean isTryAndBuyEnabled;

    /**
     * Compared through List.equals, element by element and in order, so the same flags in a
     * different order make two objects unequal.
     */
    public List<Object> otherFlags;

    @Override
    public boolean equals(Object o) {
        boolean result = true;
        if (this != o) {
            // instanceof is false for null, so this branch also rejects null before the cast.
            if (!(o instanceof ServicabilityDTO)) {
                result = false;
            } else {
                ServicabilityDTO that = (ServicabilityDTO) o;
                // Number fields keep their runtime class in equals: a price of 100 as an Integer
                // differs from 100 as a Long and from 100.0 as a Double.
                if (!Objects.equal(this.pincode, that.pincode) ||
                        !Objects.equal(this.styleId, that.styleId) ||
                        !Objects.equal(this.availableInWarehouses, that.availableInWarehouses) ||
                        !Objects.equal(this.leadTime, that.leadTime) ||
                        !Objects.equal(this.supplytype, that.supplytype) ||
                        !Objects.equal(this.price, that.price) ||
                        !Objects.equal(this.codEnabled, that.codEnabled) ||
                        !Objects.equal(this.subCategoryId, that.subCategoryId) ||
                        !Objects.equal(this.articleTypeId, that.articleTypeId) ||
                        !Objects.equal(this.discountedPrice, that.discountedPrice) ||
                        !Objects.equal(this.isTryAndBuyEnabled, that.isTryAndBuyEnabled) ||
                        !Objects.equal(this.otherFlags, that.otherFlags)) {
                    result = false;
                }
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(
                pincode,
                styleId,
                availableInWarehouses,
                leadTime,
                supplytype,
                price,
                codEnabled,
                subCategoryId,
                articleTypeId,
                discountedPrice,
                isTryAndBuyEnabled,
                otherFlags);
    }

    @Override
    public String toString() {
        // Prints the twelve values without field names, in the same order as equals, with null
        // shown for missing values.
        return MoreObjects.toStringHelper(this)
                .addValue(pincode)
                .addValue(styleId)
                .addValue(availableInWarehouses)
                .addValue(leadTime)
                .addValue(supplytype)
                .addValue(price)
                .addValue(codEnabled)
                .addValue(subCategoryId)
                .addValue(articleTypeId)
                .addValue(discountedPrice)
                .addValue(isTryAndBuyEnabled)
                .addValue(otherFlags)
                .toString();
    }
}
