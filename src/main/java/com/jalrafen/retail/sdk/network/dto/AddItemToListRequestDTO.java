/*
 * Request body for adding a style to a list, written by Gson under listID, listType and styleID,
 * with value equality over those three fields.
 */
package com.jalrafen.retail.sdk.network.dto;

import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;

public class AddItemToListRequestDTO {
    @SerializedName("listID")
    public String listId;
    @SerializedName("listType")
    public String listType;
    @SerializedName("styleID")
    public Number styleId;

    /**
     * The parameter order is listId, styleId, listType, which differs from the field order.
     */
    public AddItemToListRequestDTO(String listId, Number styleId, String listType) {
        this.listId = listId;
        this.listType = listType;
        this.styleId = styleId;
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this)
                .addValue(listId)
                .addValue(styleId)
                .addValue(listType)
                .toString();
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;

        if (null != obj && obj instanceof AddItemToListRequestDTO) {
            AddItemToListRequestDTO other = (AddItemToListRequestDTO)obj;
            // styleId is a Number, so the runtime class must match too: an Integer 5 and a Long 5
            // are not equal.
            if (Objects.equal(this.listId, other.listId) &&
                    Objects.equal(this.styleId, other.styleId) &&
                    Objects.equal(this.listType, other.listType)) {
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
                listType);
    }
}
