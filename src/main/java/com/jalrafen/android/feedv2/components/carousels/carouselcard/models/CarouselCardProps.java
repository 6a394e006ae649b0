/*
 * Carries the card carousel's background switch and the count of cards visible at once, both
 * mapped by Gson, with value equality that also requires the base props to match.
 */
package com.jalrafen.android.feedv2.components.carousels.carouselcard.models;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;
import com.jalrafen.android.feedv2.models.BaseProps;

public class CarouselCardProps extends BaseProps {


    /**
     * With the default of 1.2, one full card plus a fifth of the next fits, which the binder turns
     * into ceil(1.2) = 2 spacing slots.
     */
    private static float NUMBER_OF_VISIBLE_CARDS = 1.2f;

    @SerializedName("baseColor")
    public String baseColor = "";
    @SerializedName("visibleCards")
    public float  visibleCards = NUMBER_OF_VISIBLE_CARDS;

    @Override
    public boolean equals(Object o) {
        boolean equals;
        if (this == o) {
            equals = true;
        } else if (!(o instanceof CarouselCardProps)) {
            equals = false;
        } else if (!super.equals(o)) {
            equals = false;
        } else {
            CarouselCardProps thatCarouselCard = (CarouselCardProps) o;
            // Float.compare makes NaN equal to itself and 0.0 differ from -0.0, matching how the
            // boxed floats hash.
            equals = Float.compare(thatCarouselCard.visibleCards, visibleCards) == 0
                    && Objects.equal(baseColor, thatCarouselCard.baseColor);
        }
        return equals;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(super.hashCode(), visibleCards, baseColor);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .addValue(visibleCards)
                .addValue(baseColor)
                .toString();
    }
}
