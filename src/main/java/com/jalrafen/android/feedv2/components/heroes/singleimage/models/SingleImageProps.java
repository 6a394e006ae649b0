/*
 * Carries one Image for a single-image hero. Equality, hashing and the string form cover that
 * image together with the inherited BaseProps state.
 */
package com.jalrafen.android.feedv2.components.heroes.singleimage.models;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.jalrafen.android.feedv2.components.heroes.commonmodels.Image;
import com.jalrafen.android.feedv2.models.BaseProps;

public class SingleImageProps extends BaseProps {
    /**
     * Starts as a new empty Image rather than null.
     */
    public Image image = new Image();

    /**
     * Two instances are equal only when the superclass state and the image both match. Because
     * instanceof is used, a subclass instance can also compare equal.
     */
    @Override public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SingleImageProps)) return false;
        if (!super.equals(o)) return false;
        SingleImageProps that = (SingleImageProps) o;
        return Objects.equal(image, that.image);
    }

    @Override public int hashCode() {
        return Objects.hashCode(super.hashCode(), image);
    }

    @Override public String toString() {
        return MoreObjects.toStringHelper(this)
                .addValue(image)
                .toString();
    }
}
