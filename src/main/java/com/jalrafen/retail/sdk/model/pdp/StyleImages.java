/*
 * Groups several views of a picture, each an ImageDetail bound to a short JSON key such as default
 * or front, plus a sizeRepresentation string. Equality and hash recurse into each ImageDetail, so
 * two sets are equal only when every view matches field by field. Getters exist for six views,
 * while the search view has none. sizeRepresentation is the one field that can also be set.
 */
package com.jalrafen.retail.sdk.model.pdp;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class StyleImages
{
    /**
     * The field name differs from the key because default is a Java keyword; Gson maps the JSON
     * key default to this field.
     */
    @SerializedName("default")
    private ImageDetail defaultImage;
    @SerializedName("search")
    private ImageDetail searchImage;
    @SerializedName("back")
    private ImageDetail backImage;
    @SerializedName("left")
    private ImageDetail leftImage;
    @SerializedName("front")
    private ImageDetail frontImage;
    @SerializedName("right")
    private ImageDetail rightImage;
    @SerializedName("top")
    private ImageDetail topImage;
    /**
     * Without a SerializedName it is bound by its own name, and it is the only field here with a
     * setter.
     */
    private String sizeRepresentation;

    @Override
    public final boolean equals(Object other)
    {
        if (other == null)
        {
            return false;
        }
        if (!(other instanceof StyleImages))
        {
            return false;
        }
        StyleImages castOther = (StyleImages) other;
        // A view missing on both sides counts as a match, since Objects.equal treats two nulls as
        // equal.
        return (Objects.equal(defaultImage, castOther.defaultImage)) && (Objects.equal(searchImage, castOther.searchImage))
                && (Objects.equal(backImage, castOther.backImage))
                && (Objects.equal(leftImage, castOther.leftImage)) && (Objects.equal(frontImage, castOther.frontImage))
                && (Objects.equal(rightImage, castOther.rightImage)) && (Objects.equal(topImage, castOther.topImage))
                && (Objects.equal(sizeRepresentation, castOther.sizeRepresentation));
    }

    @Override
    public final int hashCode()
    {
        return Arrays.hashCode(new Object[]{defaultImage, searchImage, backImage, leftImage, frontImage, rightImage, topImage,
                sizeRepresentation});
    }

    @Override
    public final String toString()
    {
        MoreObjects.ToStringHelper toStringHelper = MoreObjects.toStringHelper(this);
        // Each view prints through ImageDetail.toString, so the text nests that view's fields.
        toStringHelper.addValue(defaultImage);
        toStringHelper.addValue(searchImage);
        toStringHelper.addValue(backImage);
        toStringHelper.addValue(leftImage);
        toStringHelper.addValue(frontImage);
        toStringHelper.addValue(rightImage);
        toStringHelper.addValue(topImage);
        toStringHelper.addValue(sizeRepresentation);
        return toStringHelper.toString();
    }

    public final void setSizeRepresentation(String sizeRepresentation) {
        this.sizeRepresentation = sizeRepresentation;
    }

    public final String getSizeRepresentation() {
        return sizeRepresentation;
    }

    public final ImageDetail getDefaultImage() {
        return defaultImage;
    }

    public final ImageDetail getFrontImage() {
        return frontImage;
    }

    public final ImageDetail getBackImage() {
        return backImage;
    }

    public final ImageDetail getLeftImage() {
        return leftImage;
    }

    public final ImageDetail getRightImage() {
        return rightImage;
    }

    public final ImageDetail getTopImage() {
        return topImage;
    }
}
