/*
 * Bundles one color overlay, one contrast and one brightness sub-filter into a value object whose
 * equality, hash and text all come from those three fields.
 */
package com.jalrafen.android.utils.filter;

import com.google.common.base.Objects;
import com.zomato.photofilters.imageprocessors.subfilters.BrightnessSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.ColorOverlaySubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.ContrastSubFilter;

public class Filter {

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
        // An exact class match rather than instanceof, so an instance of a subclass never equals a
        // plain Filter.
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
        // Hashes the same three fields that equals compares, so equal Filters hash alike.
        return Objects.hashCode(colorOverlaySubFilter, contrastSubFilter, brightnessSubFilter);
    }

    @Override
    public String toString() {
        return "Filter{" +
                "colorOverlaySubFilter=" + colorOverlaySubFilter +
                ", contrastSubFilter=" + contrastSubFilter +
                ", brightnessSubFilter=" + brightnessSubFilter +
                '}';
    }
}
