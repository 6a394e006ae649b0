/*
 * Request body for moving an item into a list, carrying the list id plus three numeric ids for
 * style, SKU and item, each written under its own name and all compared in equals.
 */
package com.jalrafen.retail.sdk.network.dto;

import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;

public class MoveItemToCollectionRequestDTO {
    @SerializedName("listID")
    public String listId;

    @SerializedName("styleID")
    public Number styleId;

    /**
     * The key is skuId in mixed case, unlike the upper-case ID in listID, styleID and itemID.
     */
    @SerializedName("skuId")
    public Number skuId;

    @SerializedName("itemID")
    public Number itemId;

    public MoveItemToCollectionRequestDTO(String listId, Number styleId, Number skuId, Number itemId) {
        this.listId = listId;
        this.styleId = styleId;
        this.skuId = skuId;
        this.itemId = itemId;
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this)
                .addValue(listId)
                .addValue(styleId)
                .addValue(skuId)
                .addValue(itemId)
                .toString();
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;

        if (null != obj && obj instanceof MoveItemToCollectionRequestDTO) {
            MoveItemToCollectionRequestDTO other = (MoveItemToCollectionRequestDTO)obj;
            // The Number ids compare with their runtime class, so a request built with Integer 7
            // does not equal one built with Long 7.
            if (Objects.equal(this.listId, other.listId) &&
                    Objects.equal(this.styleId, other.styleId) &&
                    Objects.equal(this.skuId, other.skuId) &&
                    Objects.equal(this.itemId, other.itemId) ) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(
                listId,
                styleId,
                skuId,
                itemId);
    }
}
