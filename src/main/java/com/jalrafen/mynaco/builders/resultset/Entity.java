/*
 * Describes one item in a DataSet page: id, name, type and an open map of optional attributes,
 * serialized under entity_ names. Equality and hashing compare all four, with the attributes
 * compared by map contents.
 */
package com.jalrafen.mynaco.builders.resultset;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class Entity implements Serializable {

    @SerializedName("entity_id")
    public String entityId;

    @SerializedName("entity_name")
    public String entityName;

    @SerializedName("entity_type")
    public String entityType;

    /**
     * The constructor overwrites this initial empty map with its argument, so a null argument
     * leaves the field null.
     */
    @SerializedName("entity_optional_attributes")
    public Map<String,Object> entityAttributes = new HashMap<>();

    public Entity(String entityId, String entityName, String entityType, Map<String, Object> entityAttributes) {
        this.entityId = entityId;
        this.entityName = entityName;
        this.entityType = entityType;
        // Stores the caller's map itself, not a copy, so later changes to that map show up in this
        // entity and in its hash code.
        this.entityAttributes = entityAttributes;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Entity that = (Entity) o;
        return Objects.equal(entityId, that.entityId) &&
                Objects.equal(entityName, that.entityName) &&
                Objects.equal(entityType, that.entityType) &&
                Objects.equal(entityAttributes, that.entityAttributes);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(entityId, entityName, entityType, entityAttributes);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("entityId", entityId)
                .add("entityName", entityName)
                .add("entityType", entityType)
                .add("entityAttributes", entityAttributes)
                .toString();
    }
}
