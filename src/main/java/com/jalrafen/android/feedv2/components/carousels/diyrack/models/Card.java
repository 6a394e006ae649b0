/*
 * Holds one card of a rack as a serializable value: Gson fills the four fields from the keys given
 * in SerializedName, and equals, hashCode and toString all use those same four fields, so two
 * cards read from the same data compare equal and hash alike.
 */
package com.jalrafen.android.feedv2.components.carousels.diyrack.models;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;
import com.jalrafen.android.feedv2.components.heroes.commonmodels.Image;

import java.io.Serializable;

public class Card implements Serializable {

    private static final long serialVersionUID = -6501003481559062266L;

    @SerializedName("id")
    public String id;

    @SerializedName("heading")
    public String heading;

    @SerializedName("description")
    public String description;

    @SerializedName("image")
    public Image image = new Image();

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;

        if (!(o instanceof Card))
            return false;

        Card that = (Card) o;
        return Objects.equal(this.id, that.id) && Objects.equal(this.heading, that.heading) && Objects.equal(this.description, that.description) && Objects.equal(this.image, that.image);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(id, heading, description, image);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this).addValue(id).addValue(heading).addValue(description).addValue(image).toString();
    }

}
