/*
 * Carries stock data for one SKU: its numeric id, label, availability flag and unit count, with
 * value equality over all four fields.
 */
package com.jalrafen.retail.sdk.model.search;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class InventoryInfo implements Serializable {

    @SerializedName("skuId")
    public int skuId;

    @SerializedName("label")
    public String label;

    @SerializedName("available")
    public boolean available;

    /**
     * Primitive fields default to 0 and false, so a JSON object missing skuId or inventory still
     * yields values rather than nulls.
     */
    @SerializedName("inventory")
    public int inventory;

    @Override
    public String toString() {
        // Prints inventory before available, not in declaration order.
        return MoreObjects.toStringHelper(this)
                .addValue(skuId)
                .addValue(label)
                .addValue(inventory)
                .addValue(available)
                .toString();
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(skuId, label, available, inventory);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        } else {
            if (!(obj instanceof InventoryInfo)) {
                return false;
            } else {
                InventoryInfo thatInventoryInfo = (InventoryInfo) obj;
                // The primitives are boxed for Objects.equal, which then compares values, so
                // instances with equal ids, labels, flags and counts are equal.
                return Objects.equal(skuId, thatInventoryInfo.skuId) &&
                        Objects.equal(label, thatInventoryInfo.label) &&
                        Objects.equal(available, thatInventoryInfo.available) &&
                        Objects.equal(inventory, thatInventoryInfo.inventory);
            }
        }
    }
}
