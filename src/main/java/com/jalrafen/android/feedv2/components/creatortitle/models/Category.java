package com.jalrafen.android.feedv2.components.creatortitle.models;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model for one category entry; field names follow the serialized keys, not the Java names,
 * so "type" lands in cardType and "topic" in topicId.
 */
public class Category implements Serializable {

    @SerializedName("name")
    public String name;

    @SerializedName("link")
    public String link;

    @SerializedName("type")
    public String cardType;

    @SerializedName("topic")
    public String topicId;


    /**
     * Compares the specified object with this
     * instance for equality.  Returns {@code true} if and only if
     * the specified object is also a {@code Category} instance and its
     * contents are equal to this instance's contents.
     *
     * @param obj the object to compare this instance with.
     * @return {@code true} if the specified object is equal to this
     * {@code Category} instance.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof Category)) {
            return false;
        }
        Category other = (Category) obj;

        // All four fields take part in equality, and each comparison is null-tolerant, so two
        // instances with all fields null are equal.
        return Objects.equal(this.name, other.name)
                && Objects.equal(this.link, other.link)
                && Objects.equal(this.topicId, other.topicId)
                && Objects.equal(this.cardType, other.cardType);
    }

    /**
     * Return a hash code for this instance.
     *
     */
    @Override
    public int hashCode() {
        // cardType is left out of the hash while equals uses it; that still keeps equal objects
        // hashing alike, since fewer fields can only widen collisions.
        return Objects.hashCode(this.name, this.link, this.topicId);
    }


    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this).addValue(this.name)
                .addValue(this.link).addValue(this.topicId).addValue(this.cardType).toString();
    }
}
