/*
 * Holds a list of collection summaries read from the JSON key "lists"; CollectionGistDeserializer
 * fills it from a JSON array, and both equality and hashing depend only on that list.
 */
package com.jalrafen.retail.sdk.model.collections;

import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CollectionGists implements Serializable {

    /**
     * The annotation ties the field to the key "lists", so renaming the Java field leaves the JSON
     * form unchanged.
     */
    @SerializedName(value = "lists")
    public List<CollectionGist> collectionGistList;

    public List<CollectionGist> getCollectionGistList() {
        // Returns the field itself, not a copy, so changes the caller makes show in this object.
        return collectionGistList;
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this)
                .addValue(collectionGistList)
                .toString();
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(collectionGistList);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof CollectionGists)) {
            return false;
        }

        CollectionGists c = (CollectionGists) obj;
        return Objects.equal(collectionGistList, c.collectionGistList);
    }
}
