package com.jalrafen.android.feedv2.components.creatortitle.models;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;
import com.jalrafen.android.feedv2.components.heroes.commonmodels.Image;
import com.jalrafen.android.feedv2.models.BaseProps;

import java.util.ArrayList;

/**
 * Gson model for the creator title card, layered on BaseProps so equality and hashing also include
 * the base fields.
 */
public class CreatorTitleProps extends BaseProps {

    @SerializedName("type")
    public String type;

    @SerializedName("typeSuffix")
    public String typeSuffix;

    @SerializedName("image")
    public Image image;

    /**
     * String fields default to "" rather than null so a payload missing these keys still leaves a
     * non-null value; an explicit JSON null would still overwrite it.
     */
    @SerializedName("action")
    public String action = "";

    @SerializedName("actionSuffix")
    public String actionSuffix = "";

    @SerializedName("creator")
    public Creator creator;

    @SerializedName("categoryPrefix")
    public String categoryPrefix = "";

    @SerializedName("categories")
    public ArrayList<Category> categoryArray;

    @SerializedName("timestampInMillis")
    public String timestampInMillis = "";

    /**
     * Nested objects and the category list start non-null, so callers can read creator, image and
     * categoryArray without null checks when the payload omits them.
     */
    public CreatorTitleProps() {
        this.image = new Image();
        this.creator = new Creator();
        this.categoryArray = new ArrayList<>();
    }


    /**
     * Compares the specified object with this
     * instance for equality.  Returns {@code true} if and only if
     * the specified object is also a {@code CreatorTitleProps} instance and its
     * contents are equal to this instance's contents.
     *
     * @param o the object to compare this instance with.
     * @return {@code true} if the specified object is equal to this
     * {@code CreatorTitleProps} instance.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CreatorTitleProps)) return false;
        // Delegating to BaseProps first means two instances differing only in base fields are
        // unequal.
        if (!super.equals(o)) return false;

        CreatorTitleProps that = (CreatorTitleProps) o;

        return Objects.equal(this.action, that.action)
                && Objects.equal(this.actionSuffix, that.actionSuffix)
                && Objects.equal(this.type, that.type)
                && Objects.equal(this.typeSuffix, that.typeSuffix)
                && Objects.equal(this.creator, that.creator)
                && Objects.equal(this.categoryPrefix, that.categoryPrefix)
                && Objects.equal(this.categoryArray, that.categoryArray)
                && Objects.equal(this.image, that.image)
                && Objects.equal(this.timestampInMillis, that.timestampInMillis);
    }

    @Override
    public int hashCode() {
        // The base hash is folded in as the first element so hashing stays consistent with the
        // super.equals check.
        return Objects.hashCode(super.hashCode(), this.action, this.actionSuffix, this.type, this.typeSuffix, this.creator, this.categoryPrefix, this.categoryArray, this.image, this.timestampInMillis);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this).addValue(this.action)
                .addValue(this.actionSuffix).addValue(this.type).addValue(this.typeSuffix).addValue(this.creator)
                .addValue(this.categoryPrefix).addValue(this.categoryArray).addValue(this.image).addValue(this.timestampInMillis).toString();
    }

}
