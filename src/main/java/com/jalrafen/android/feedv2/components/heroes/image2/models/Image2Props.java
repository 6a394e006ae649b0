/*
 * Carries the ordered image list for a two-image hero, extending BaseProps. Equality requires the
 * exact same class, a matching base part and an equal list. Hashing mixes the base hash with the
 * list, so equal objects hash alike.
 */
package com.jalrafen.android.feedv2.components.heroes.image2.models;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.jalrafen.android.feedv2.components.heroes.commonmodels.Image;
import com.jalrafen.android.feedv2.models.BaseProps;

import java.util.ArrayList;

public class Image2Props extends BaseProps {

    public ArrayList<Image> images = new ArrayList<>();

    @Override public boolean equals(final Object o) {
        if(this == o) return true;
        if(o == null || getClass() != o.getClass()) return false;
        return super.equals(o) && Objects.equal(images, ((Image2Props) o).images);
    }

    @Override public int hashCode() {
        return Objects.hashCode(super.hashCode(), images);
    }

    @Override public String toString() {
        return MoreObjects.toStringHelper(this).addValue(images).toString();
    }

}
