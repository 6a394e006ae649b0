/*
 * Holds a carousel's image list on top of BaseProps; equals and hashCode also take in the
 * BaseProps state through super.equals and super.hashCode.
 */
package com.jalrafen.android.feedv2.components.carousels.imagecarousel.models;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.jalrafen.android.feedv2.components.heroes.commonmodels.Image;
import com.jalrafen.android.feedv2.models.BaseProps;

import java.util.ArrayList;

public class ImageCarouselProps extends BaseProps {

    public ArrayList<Image> images = new ArrayList<>();

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        if (!super.equals(o))
            return false;

        ImageCarouselProps that = (ImageCarouselProps) o;
        return Objects.equal(this.images, that.images);
    }

    @Override
    public int hashCode() {
        // super.hashCode goes in as the first element, so props with equal images but unequal
        // BaseProps state usually hash differently, in line with equals.
        return Objects.hashCode(super.hashCode(), images);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this).addValue(images).toString();
    }

}
