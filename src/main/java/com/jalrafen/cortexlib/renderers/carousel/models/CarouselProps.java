/*
 * Gson-mapped properties of a carousel component: the spacing between items, which
 * ItemSpaceDecoration reads, plus a flag that is not serialized.
 */
package com.jalrafen.cortexlib.renderers.carousel.models;

import com.google.gson.annotations.SerializedName;
import com.jalrafen.cortexlib.models.BaseProps;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;

public class CarouselProps extends BaseProps {
    @SerializedName("itemSpacing")
    public float itemSpacing;

    /**
     * Being transient, Gson neither reads nor writes this flag, so it stays false unless code sets
     * it.
     */
    public transient boolean canInjectHeader = false;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CarouselProps)) return false;

        CarouselProps that = (CarouselProps) o;

        // Only itemSpacing takes part in equality, so the header flag and inherited props are
        // ignored, and hashCode uses the same single field.
        return Float.compare(that.itemSpacing, itemSpacing) == 0;

    }

    @Override
    public int hashCode() {
        return (itemSpacing != +0.0f ? Float.floatToIntBits(itemSpacing) : 0);
    }

    @Override
    public String toString() {
        return ReflectionToStringBuilder.toString(this);
    }
}
