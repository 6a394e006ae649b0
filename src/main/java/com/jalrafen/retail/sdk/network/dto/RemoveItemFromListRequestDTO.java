/*
 * Request body for removing an item from a list, identified by list id, list type, style id and
 * item id, written under listID, listType, styleID and itemID and compared on all four.
 */
package com.jalrafen.retail.sdk.network.dto;

import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;

public class RemoveItemFromListRequestDTO {
    @SerializedName("listID")
    public String listId;
    @SerializedName("listType")
    public String listType;
    @SerializedName("styleID")
    public Number styleId;
    @SerializedName("itemID")
    public Number itemId;

    /**
     * The parameter order is listId, styleId, listType, itemId, not the field order.
     */
    public RemoveItemFromListRequestDTO(String listId, Number styleId, String listType, Number itemId) {
        this.listId = listId;
        this.listType = listType;
        this.styleId = styleId;
        this.itemId = itemId;
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this)
                .addValue(listId)
                .addValue(styleId)
                .addValue(listType)
                .addValue(itemId)
                .toString();
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;

        if (null != obj && obj instanceof RemoveItemFromListRequestDTO) {
            RemoveItemFromListRequestDTO other = (RemoveItemFromListRequestDTO)obj;
            // Number fields match only when their runtime classes match, so Integer 3 and Long 3
            // differ.
            if (Objects.equal(this.listId, other.listId) &&
                    Objects.equal(this.styleId, other.styleId) &&
                    Objects.equal(this.listType, other.listType) &&
                    Objects.equal(this.itemId, other.itemId)){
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
                listType,
                itemId);
    }
}
