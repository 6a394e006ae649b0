/*
 * Request body for editing a collection's id, name, description and access, written by Gson under
 * those four names and compared on all four.
 */
package com.jalrafen.retail.sdk.network.dto;

import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;

public class EditCollectionRequestDTO {
    @SerializedName("listID")
    public String listID;
    @SerializedName("name")
    public String name;
    @SerializedName("description")
    public String description;
    @SerializedName("access")
    public String access;

    public EditCollectionRequestDTO(String listID, String name, String description, Object tags, String access) {
        this.listID = listID;
        this.name = name;
        this.description = description;
        this.access = access;
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this)
                .addValue(listID)
                .addValue(name)
                .addValue(description)
                .addValue(access)
                .toString();
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;

        // instanceof lets a subclass match; all four fields must be equal, with null matching only
        // null.
        if (null != obj && obj instanceof EditCollectionRequestDTO) {
            EditCollectionRequestDTO other = (EditCollectionRequestDTO)obj;
            if (Objects.equal(this.listID, other.listID) &&
                    Objects.equal(this.name, other.name) &&
                    Objects.equal(this.description, other.description) &&
                    Objects.equal(this.access, other.access)) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Uses the same four fields as equals, so equal requests hash alike.
        return Objects.hashCode(
                listID,
                name,
                description,
                access
        );
    }
}
