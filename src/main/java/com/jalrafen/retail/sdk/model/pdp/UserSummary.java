/*
 * Holds one user's profile as eight strings mapped from JSON keys: names, bio, image and cover
 * picture values, public profile id, uidx and tags. Equality, hashing and toString cover all
 * eight, so two summaries are equal only when each field matches or both sides are null. Instances
 * are Serializable and their fields are public and mutable.
 */
package com.jalrafen.retail.sdk.model.pdp;

import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/*
* Model for user summary
* */
public class UserSummary implements Serializable{

    /**
     * The JSON keys are the lower-case "firstname" and "lastname", and Gson matches key names
     * exactly, so input with other casing leaves these fields null.
     */
    @SerializedName("firstname")
    public String firstName;

    @SerializedName("lastname")
    public String lastName;

    @SerializedName("bio")
    public String bio;

    @SerializedName("image")
    public String image;

    @SerializedName("coverPic")
    public String coverPic;

    @SerializedName("publicProfileId")
    public String publicProfileId;

    @SerializedName("uidx")
    public String uidx;

    @SerializedName("tags")
    public String tags;

    @Override
    public int hashCode() {
        return Objects.hashCode(firstName,lastName,bio,image,coverPic,publicProfileId,uidx,tags);
    }

    @Override
    public boolean equals(Object obj) {
        // The instanceof test accepts subclasses too, and each of the eight fields is compared
        // with null-safe Objects.equal.
        if (obj != null && obj instanceof UserSummary) {
            UserSummary userSummary = (UserSummary) obj;
            return (Objects.equal(firstName, userSummary.firstName)
            && Objects.equal(lastName, userSummary.lastName)
            && Objects.equal(bio, userSummary.bio)
            && Objects.equal(image, userSummary.image)
            && Objects.equal(coverPic, userSummary.coverPic)
            && Objects.equal(publicProfileId, userSummary.publicProfileId)
            && Objects.equal(uidx, userSummary.uidx)
            && Objects.equal(tags, userSummary.tags));
        }
        return false;
    }

    @Override
    public String toString() {
        // Values print without names in field order, so a missing field shows as null in its
        // position, as in UserSummary{null, null, ...}.
        return Objects.toStringHelper(this)
                .addValue(firstName)
                .addValue(lastName)
                .addValue(bio)
                .addValue(image)
                .addValue(coverPic)
                .addValue(publicProfileId)
                .addValue(uidx)
                .addValue(tags)
                .toString();
    }
}
