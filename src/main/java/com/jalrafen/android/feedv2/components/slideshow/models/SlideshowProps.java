/*
 * Holds a slideshow's settings: the slide list, a transparency flag and a base color, compared and
 * hashed by all three on top of the base props.
 */
package com.jalrafen.android.feedv2.components.slideshow.models;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;
import com.jalrafen.android.feedv2.models.BaseProps;

import java.util.ArrayList;

public class SlideshowProps extends BaseProps {

    /**
     * The field initializers act as defaults. Gson runs the no-argument constructor, so a missing
     * "slides" key leaves an empty list rather than null, and a missing "transparency" key leaves
     * true.
     */
    @SerializedName("slides") public ArrayList<SlideshowImage> slideshowImages = new ArrayList<>();
    @SerializedName("transparency") public boolean             transparency    = true;

    /**
     * Without a SerializedName annotation, this maps to the JSON key baseColor.
     */
    public String baseColor = "#f8f8f8";

    public SlideshowProps() {

    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SlideshowProps)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        SlideshowProps that = (SlideshowProps) o;
        return Objects.equal(slideshowImages, that.slideshowImages) && Objects.equal(baseColor, that.baseColor) && Objects.equal(transparency, that.transparency);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(super.hashCode(), slideshowImages, baseColor, transparency);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .addValue(slideshowImages)
                .addValue(baseColor)
                .addValue(transparency)
                .toString();
    }


}
