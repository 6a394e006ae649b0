package com.jalrafen.android.feedv2.components.creatortitle.models;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model for the author shown on a creator title; "firstname", "lastname" and "uidx" map to
 * the Java fields as named here.
 */
public class Creator implements Serializable {

    @SerializedName("link")
    public String link;

    @SerializedName("firstname")
    public String firstName;

    @SerializedName("lastname")
    public String lastName;

    @SerializedName("publicProfileId")
    public String publicProfileId;

    @SerializedName("uidx")
    public String uidx;

    /**
     * Compares the specified object with this
     * instance for equality.  Returns {@code true} if and only if
     * the specified object is also a {@code Creator} instance and its
     * contents are equal to this instance's contents.
     *
     * @param obj the object to compare this instance with.
     * @return {@code true} if the specified object is equal to this
     * {@code Creator} instance.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof Creator)) {
            return false;
        }
        Creator other = (Creator) obj;

        // Equality covers all five fields with null-tolerant comparison, so a fresh instance with
        // every field null equals another fresh one.
        return Objects.equal(this.firstName, other.firstName)
                && Objects.equal(this.lastName, other.lastName)
                && Objects.equal(this.publicProfileId, other.publicProfileId)
                && Objects.equal(this.uidx, other.uidx)
                && Objects.equal(this.link, other.link);
    }

    /**
     * Return a hash code for this instance.
     *
     */
    @Override
    public int hashCode() {
        // The hash uses exactly the fields equals compares, keeping the equals/hashCode contract
        // for sets and maps.
        return Objects.hashCode(this.firstName, this.lastName, this.publicProfileId, this.uidx, this.link);
    }


    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this).addValue(this.firstName)
                .addValue(this.lastName).addValue(this.publicProfileId).addValue(this.uidx).addValue(this.link).toString();
    }
}
