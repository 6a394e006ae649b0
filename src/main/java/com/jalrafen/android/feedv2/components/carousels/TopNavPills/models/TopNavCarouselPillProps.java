/*
 * Holds the props parsed for a top navigation pill carousel: the pills to show and how many fit
 * across the width at once. equals, hashCode and toString cover both fields along with the base
 * props.
 */
package com.jalrafen.android.feedv2.components.carousels.TopNavPills.models;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;
import com.jalrafen.android.feedv2.components.carousels.carouselPill.models.Pill;
import com.jalrafen.android.feedv2.models.BaseProps;

import java.util.ArrayList;

public class TopNavCarouselPillProps extends BaseProps {

    private static float NUMBER_OF_VISIBLE_PILLS = 3.3F;

    /**
     * Read from the carousel key. The binder hands this same list to the adapter, which sets
     * impression flags on its pills.
     */
    @SerializedName("carousel")
    public ArrayList<Pill> carouselImages = new ArrayList<>();

    /**
     * Falls back to 3.3 when the JSON has no visiblePills. A fractional count leaves part of the
     * next pill in view.
     */
    @SerializedName("visiblePills")
    public float visiblePills = NUMBER_OF_VISIBLE_PILLS;

    @Override
    public int hashCode() {
        return Objects.hashCode(super.hashCode(), carouselImages, visiblePills);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TopNavCarouselPillProps)) return false;
        if (!super.equals(o)) return false;

        TopNavCarouselPillProps that = (TopNavCarouselPillProps) o;

        return Objects.equal(this.carouselImages, that.carouselImages) &&
                Objects.equal(this.visiblePills, that.visiblePills);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this).addValue(carouselImages).addValue(visiblePills).toString();
    }
}
