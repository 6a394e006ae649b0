/*
 * Request body naming the list to delete, sent as listID, with equality and hash on that id alone.
 */
package com.jalrafen.retail.sdk.network.dto;

import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;

public class DeleteCollectionRequestDTO {
    @SerializedName("listID")
    public String listID;

    public DeleteCollectionRequestDTO(String listID) {
        this.listID = listID;
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this)
                .addValue(listID)
                .toString();
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;

        // null and other types fall through to false; otherwise two requests match when their ids
        // are equal or both null.
        if (null != obj && obj instanceof  DeleteCollectionRequestDTO) {
            DeleteCollectionRequestDTO other = (DeleteCollectionRequestDTO)obj;
            result = Objects.equal(this.listID, other.listID);
        }
        return result;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(listID);
    }
}
