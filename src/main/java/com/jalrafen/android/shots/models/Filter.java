/*
 * Holds one photo-filter preset as three sub-filter settings: a colour overlay, a contrast level
 * and a brightness level, kept together so a preset can be stored, compared and logged as a single
 * value.
 */
package com.jalrafen.android.shots.models;

import com.google.common.base.Objects;
import com.zomato.photofilters.imageprocessors.subfilters.BrightnessSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.ColorOverlaySubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.ContrastSubFilter;

public class Filter {

    /**
     * The three sub-filter fields are public and mutable, so changing one after the object is
     * placed in a hashed collection changes its hash code.
     */
    public ColorOverlaySubFilter colorOverlaySubFilter;
    public ContrastSubFilter contrastSubFilter;
    public BrightnessSubFilter brightnessSubFilter;

    public Filter(ColorOverlaySubFilter colorOverlaySubFilter, ContrastSubFilter contrastSubFilter, BrightnessSubFilter brightnessSubFilter) {
        this.colorOverlaySubFilter = colorOverlaySubFilter;
        this.contrastSubFilter = contrastSubFilter;
        this.brightnessSubFilter = brightnessSubFilter;

    }
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Filter filter = (Filter) o;
        // Guava's Objects.equal is null-safe, so two Filters with null in the same slot compare
        // equal; otherwise each sub-filter's own equals decides.
        return Objects.equal(colorOverlaySubFilter, filter.colorOverlaySubFilter) &&
                Objects.equal(contrastSubFilter, filter.contrastSubFilter) &&
                Objects.equal(brightnessSubFilter, filter.brightnessSubFilter);
    }
    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, which keeps equal Filters at equal
        // hash codes.
        return Objects.hashCode(
                colorOverlaySubFilter,
                contrastSubFilter,
                brightnessSubFilter);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("Filter{");
        builder.append("colorOverlaySubFilter=").append(colorOverlaySubFilter);
        builder.append(", contrastSubFilter=").append(contrastSubFilter);
        builder.append(", brightnessSubFilter=").append(brightnessSubFilter);
        builder.append("}");
        return builder.toString();
    }
}
