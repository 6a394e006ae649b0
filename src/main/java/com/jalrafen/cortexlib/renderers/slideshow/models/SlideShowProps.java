/*
 * Holds the slide show's aspect ratio, read by Gson from the JSON key aspectRatio, and bases
 * equality and hashing on that ratio alone; fields inherited from BaseProps take no part.
 */
package com.jalrafen.cortexlib.renderers.slideshow.models;

import com.google.gson.annotations.SerializedName;
import com.jalrafen.cortexlib.models.BaseProps;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;

public class SlideShowProps extends BaseProps {
    @SerializedName("aspectRatio")
    public float aspectRatio;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SlideShowProps)) return false;

        SlideShowProps that = (SlideShowProps) o;

        // Float.compare treats NaN as equal to NaN but 0.0 and -0.0 as different, while hashCode
        // gives 0 for both zeros.
        return Float.compare(that.aspectRatio, aspectRatio) == 0;
    }

    @Override
    public int hashCode() {
        return (aspectRatio != +0.0f ? Float.floatToIntBits(aspectRatio) : 0);
    }

    @Override
    public String toString() {
        return ReflectionToStringBuilder.toString(this);
    }
}
