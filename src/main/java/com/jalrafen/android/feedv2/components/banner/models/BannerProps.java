/*
 * Holds the banner's image on top of the base props, with value equality over both.
 */
package com.jalrafen.android.feedv2.components.banner.models;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.jalrafen.android.feedv2.components.heroes.commonmodels.Image;
import com.jalrafen.android.feedv2.models.BaseProps;

public class BannerProps extends BaseProps {
    public Image image;

    public BannerProps() {
        super();
        // Starts with an empty Image so a fresh instance never has a null image.
        this.image = new Image();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        return (o instanceof BannerProps) && super.equals(o) &&
                Objects.equal(this.image, ((BannerProps) o).image);
    }


    @Override
    public int hashCode() {
        // Mixes the base hash with image, matching the fields equals compares.
        return Objects.hashCode(super.hashCode(), this.image);
    }


    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .addValue(image)
                .toString();
    }
}
