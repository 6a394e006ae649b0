/*
 * Holds a pill carousel's settings as read through Gson: the pill list, how many pills span the
 * width, and whether the card background is transparent. Equality and hashing cover the base props
 * plus these three fields, so two props with the same content compare equal.
 */
package com.jalrafen.android.feedv2.components.carousels.carouselPill.models;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;
import com.jalrafen.android.feedv2.models.BaseProps;

import java.util.ArrayList;

public class CarouselPillProps extends BaseProps {

    /**
     * Fallback for visiblePills when the payload leaves it out. A fractional value leaves the next
     * pill partly visible, since dataBind divides the width by it.
     */
    private static float NUMBER_OF_VISIBLE_PILLS = 2.9F;

    @SerializedName("carousel")
    public ArrayList<Pill> carouselImages = new ArrayList<>();

    @SerializedName("visiblePills")
    public float visiblePills = NUMBER_OF_VISIBLE_PILLS;

    @SerializedName("transparency")
    public boolean transparency = true;

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (!(object instanceof CarouselPillProps)) {
            return false;
        } else if (!super.equals(object)) {
            return false;
        } else {
            CarouselPillProps that = (CarouselPillProps) object;
            // Objects.equal boxes visiblePills to Float, so it is compared with Float.equals: 0.0
            // and -0.0 differ, and NaN equals NaN.
            return Objects.equal(carouselImages, that.carouselImages) &&
                    Objects.equal(visiblePills, that.visiblePills) &&
                    Objects.equal(transparency, that.transparency);
        }
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares, which keeps the two consistent.
        return Objects.hashCode(super.hashCode(), carouselImages, visiblePills, transparency);
    }

    @Override
    public String toString() {
        return com.google.common.base.MoreObjects.toStringHelper(this)
                .addValue(carouselImages)
                .addValue(visiblePills)
                .addValue(transparency)
                .toString();
    }
}
