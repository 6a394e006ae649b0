/*
 * Carries the body of an add-to-cart request: the SKU, the style and the quantity.
 */
package com.jalrafen.retail.sdk.network.dto;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;

public class AddItemToCartRequestDTO {

    @SerializedName("skuId")
    public Number skuId;

    /**
     * The style id goes out under the key "id", not "styleId".
     */
    @SerializedName("id")
    public Number styleId;

    @SerializedName("quantity")
    public Number quantity;

    /**
     * All three parameters are Number, so passing them in the wrong order still compiles; the
     * order is skuId, styleId, quantity.
     */
    public AddItemToCartRequestDTO(Number skuId, Number styleId, Number quantity) {
        this.skuId = skuId;
        this.styleId = styleId;
        this.quantity = quantity;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AddItemToCartRequestDTO that = (AddItemToCartRequestDTO) o;
        return Objects.equal(skuId, that.skuId) &&
                Objects.equal(styleId, that.styleId) &&
                Objects.equal(quantity, that.quantity);
    }

    @Override
    public int hashCode() {
        // Hashes only skuId and styleId; this stays consistent with equals, since equal requests
        // share both, and requests that differ only in quantity share a hash.
        return Objects.hashCode(skuId, styleId);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("skuId", skuId)
                .add("styleId", styleId)
                .add("quantity", quantity)
                .toString();
    }
}
