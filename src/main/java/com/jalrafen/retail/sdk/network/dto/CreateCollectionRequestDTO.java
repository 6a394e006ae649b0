/*
 * Request body for creating a collection with a name, description, list type, access, tags, style
 * ids and collaborators, all set by one constructor and compared on all seven fields.
 */
package com.jalrafen.retail.sdk.network.dto;

import com.google.common.base.Objects;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CreateCollectionRequestDTO {
    @SerializedName("name")
    public String name;
    @SerializedName("description")
    public String description;
    @SerializedName("listType")
    public String listType;
    @SerializedName("access")
    public String access;
    /**
     * Gson applies these Expose flags only when built with excludeFieldsWithoutExposeAnnotation;
     * otherwise tags is written like the other fields.
     */
    @Expose(serialize = false, deserialize = false)
    @SerializedName("tags")
    public String[] tags;
    @SerializedName("styleIds")
    public int[] styleIds;
    /**
     * Typed as Object, so Gson writes it according to whatever runtime value is passed in.
     */
    @SerializedName("collaborators")
    public Object collaborators;

    public CreateCollectionRequestDTO(String name, String description, String listType, String access, String[] tags, int[] styleIds, Object collaborators) {
        this.name = name;
        this.description = description;
        this.listType = listType;
        this.access = access;
        // The arrays are stored as passed, not copied, so later changes the caller makes to them
        // show up in this request.
        this.tags = tags;
        this.styleIds = styleIds;
        this.collaborators = collaborators;
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this)
                .addValue(name)
                .addValue(description)
                .addValue(listType)
                .addValue(access)
                .addValue(tags)
                .addValue(styleIds)
                .addValue(collaborators)
                .toString();
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;

        if (null != obj && obj instanceof CreateCollectionRequestDTO) {
            CreateCollectionRequestDTO other = (CreateCollectionRequestDTO) obj;
            // tags and styleIds are arrays, which Objects.equal compares by identity, so two
            // requests built from separate arrays with equal contents are unequal; hashCode
            // likewise uses the arrays' identity hashes.
            if (Objects.equal(this.name, other.name) &&
                    Objects.equal(this.description, other.description) &&
                    Objects.equal(this.access, other.access) &&
                    Objects.equal(this.listType, other.listType) &&
                    Objects.equal(this.tags, other.tags) &&
                    Objects.equal(this.styleIds, other.styleIds) &&
                    Objects.equal(this.collaborators, other.collaborators)) {
                result = true;
            }
        }

        return result;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(
                name,
                description,
                access,
                listType,
                tags,
                styleIds,
                collaborators);
    }
}
