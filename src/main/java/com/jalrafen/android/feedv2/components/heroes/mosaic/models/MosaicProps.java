/*
 * Holds the data for a mosaic hero component: a list of images, a base color string, a list of
 * preview color strings and a style count. Value equality, hashing and the string form cover these
 * four fields together with the inherited BaseProps state.
 */
package com.jalrafen.android.feedv2.components.heroes.mosaic.models;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;
import com.jalrafen.android.feedv2.components.heroes.commonmodels.Image;
import com.jalrafen.android.feedv2.models.BaseProps;

import java.util.ArrayList;

public class MosaicProps extends BaseProps {
    public ArrayList<Image> images = new ArrayList<>();
    public String baseColor = "#F5F5F5";
    public ArrayList<String> previewColors = new ArrayList<>();
    /**
     * Gson fills this field from the JSON key "totalStyles" rather than "count".
     */
    @SerializedName(value = "totalStyles") public int count = 0;


    /**
     * The other object must be a MosaicProps and must pass the superclass equals before the four
     * fields are compared; because instanceof is used, a subclass instance can also compare equal.
     */
    @Override public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MosaicProps)) return false;
        if (!super.equals(o)) return false;
        MosaicProps that = (MosaicProps) o;
        return Objects.equal(images, that.images) &&
                Objects.equal(baseColor, that.baseColor) &&
                Objects.equal(previewColors, that.previewColors) &&
                Objects.equal(count, that.count);
    }

    @Override public int hashCode() {
        // The int is boxed so it can join the varargs hash. The hash covers the same fields that
        // equals compares, which keeps the two consistent.
        return Objects.hashCode(super.hashCode(), images, baseColor, previewColors, Integer.valueOf(count));
    }

    @Override public String toString() {
        return MoreObjects.toStringHelper(this)
                .addValue(images)
                .addValue(baseColor)
                .addValue(previewColors)
                .addValue(count)
                .toString();
    }
}
