/*
 * Request body that changes a list's access setting, holding the list id and the new access value,
 * written as listID and access and compared on both.
 */
package com.jalrafen.retail.sdk.network.dto;

import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;

public class ModifyCollectionAccessRequestDTO {
    @SerializedName("listID")
    public String listID;
    @SerializedName("access")
    public String access;

    /**
     * Arguments are stored as given, with no check for null or empty values.
     */
    public ModifyCollectionAccessRequestDTO(String listID, String access) {
        this.listID = listID;
        this.access = access;
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this)
                .addValue(listID)
                .addValue(access)
                .toString();
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;

        if (null != obj && obj instanceof  ModifyCollectionAccessRequestDTO) {
            ModifyCollectionAccessRequestDTO other = (ModifyCollectionAccessRequestDTO)obj;
            // Both fields must match, null only to null; hashCode covers the same pair.
            if (Objects.equal(this.listID, other.listID) &&
                    Objects.equal(this.access, other.access) ) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(
                listID,
                access);
    }
}
