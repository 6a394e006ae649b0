/*
 * Request body carrying a single style id, sent by Gson as styleid, with equality and hash on that
 * id.
 */
package com.jalrafen.retail.sdk.network.dto;

import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;

public class WishListRequestDTO {

    @SerializedName("styleid")
    public Number styleId;

    public WishListRequestDTO(Number styleId) {
        this.styleId = styleId;
    }


    @Override
    public String toString() {
        return Objects.toStringHelper(this)
                .addValue(styleId)
                .toString();
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;

        if (null != obj && obj instanceof  WishListRequestDTO) {
            WishListRequestDTO other = (WishListRequestDTO)obj;
            // Objects.equal treats two null ids as equal, and a Number id must also have the same
            // runtime class, so Integer 9 and Long 9 differ.
            result = Objects.equal(this.styleId, other.styleId);
        }
        return result;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(styleId);
    }
}
