/*
 * Carries the body of a request that moves one item of a list into the bag, naming the list, the
 * style and the SKU.
 */
package com.jalrafen.retail.sdk.network.dto;

import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;

public class MoveItemToBagRequestDTO {

    /**
     * JSON keys are case-sensitive and mix forms, "styleID" and "listID" beside "skuId", so each
     * must stay spelled as written.
     */
    @SerializedName("styleID")
    public Number styleId;

    @SerializedName("listID")
    public String listId;

    @SerializedName("skuId")
    public Number skuId;

    /**
     * Parameter order is listId, styleId, skuId, unlike the field order; the two Number arguments
     * still compile if swapped.
     */
    public MoveItemToBagRequestDTO(String listId, Number styleId, Number skuId) {
        this.listId = listId;
        this.styleId = styleId;
        this.skuId = skuId;
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this).addValue(listId).addValue(styleId).addValue(skuId).toString();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // getClass rather than instanceof means a subclass instance never equals an instance of
        // this class.
        if (obj == null || getClass() != obj.getClass()) return false;
        MoveItemToBagRequestDTO that = (MoveItemToBagRequestDTO) obj;
        return Objects.equal(styleId, that.styleId) && Objects.equal(listId, that.listId) && Objects.equal(skuId, that.skuId) ;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(styleId, listId, skuId);
    }
}
