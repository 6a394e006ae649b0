/*
 * Holds an image hero's props as a list of images on top of the shared base props, with value
 * equality over both.
 */
package com.jalrafen.android.feedv2.components.heroes.image3.models;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.jalrafen.android.feedv2.components.heroes.commonmodels.Image;
import com.jalrafen.android.feedv2.models.BaseProps;

import java.util.ArrayList;

public class Image3Props extends BaseProps {
    public ArrayList<Image> images = new ArrayList<>();

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact class check means a subclass instance never equals an Image3Props, even with
        // the same images.
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        Image3Props that = (Image3Props) o;
        return Objects.equal(images, that.images);
    }

    @Override
    public int hashCode() {
        // Mixes the base hash with the image list, so objects that are equal also hash equally.
        return Objects.hashCode(super.hashCode(), images);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .addValue(images)
                .toString();
    }
}
