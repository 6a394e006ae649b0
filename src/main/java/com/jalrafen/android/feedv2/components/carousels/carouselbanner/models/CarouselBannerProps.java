/*
 * Holds the image list of a banner carousel, read by Gson from the "carousel" key, and gives it
 * value equality layered on the base props. equals and hashCode both fold in the inherited state
 * through super, so two props match only when the base fields match and the image lists hold equal
 * images in the same order.
 */
package com.jalrafen.android.feedv2.components.carousels.carouselbanner.models;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;
import com.jalrafen.android.feedv2.models.BaseProps;

import java.util.ArrayList;

/**
 * [props] — image carousel props
 */
public class CarouselBannerProps extends BaseProps {

    @SerializedName("carousel")
    public ArrayList<CarouselImage> carouselImages;

    /**
     * Starts with an empty list, so an instance built through this constructor reports an empty
     * carousel rather than null until the list is replaced.
     */
    public CarouselBannerProps() {
        carouselImages = new ArrayList<CarouselImage>();
    }

    @Override
    public boolean equals(Object o) {
        boolean equals;
        if (this == o) {
            equals = true;
        } else {
            // instanceof lets a subclass instance compare equal, unlike the getClass check the
            // poll models use.
            equals = o instanceof CarouselBannerProps && super.equals(o)
                    && Objects.equal(this.carouselImages, ((CarouselBannerProps) o).carouselImages);
        }
        return equals;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(super.hashCode(), carouselImages);
    }

    @Override
    public String toString() {
        // Prints only the images; the base props are left out of the string.
        return MoreObjects.toStringHelper(this)
                .addValue(carouselImages)
                .toString();
    }
}
