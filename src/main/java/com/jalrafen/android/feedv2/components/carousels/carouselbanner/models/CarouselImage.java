/*
 * Extends the shared image model with a link and a title, and gives value equality that first
 * requires the inherited image state to match. isImpressionSent is runtime-only state: transient
 * keeps it out of Java serialization and out of Gson's default mapping. equals and hashCode also
 * ignore it, so setting the flag never changes how an image compares in a list.
 */
package com.jalrafen.android.feedv2.components.carousels.carouselbanner.models;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.jalrafen.android.feedv2.components.heroes.commonmodels.Image;

/**
 * [carousel images] - carousel banners images
 */
public class CarouselImage extends Image {
    public String link;
    public String title;

    public transient boolean isImpressionSent;

    @Override
    public boolean equals(Object o) {
        boolean equals;
        if (this == o) {
            equals = true;
        } else if (!(o instanceof CarouselImage)) {
            equals = false;
        } else if(!super.equals(o)) {
            equals = false;
        } else {
            CarouselImage that = (CarouselImage) o;
            // A null link or title equals only another null, since Objects.equal handles nulls
            // before calling equals.
            equals = Objects.equal(this.link, that.link) && Objects.equal(this.title, that.title);
        }
        return equals;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(super.hashCode(), link, title);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .addValue(link)
                .addValue(title)
                .toString();
    }
}
