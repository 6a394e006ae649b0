/*
 * A slide image model: the inherited image data plus a link, with equality and hashing that add
 * the link to the parent's checks.
 */
package com.jalrafen.android.feedv2.components.slideshow.models;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.jalrafen.android.feedv2.components.heroes.commonmodels.Image;

public class SlideshowImage extends Image {


    public String          link;
    /**
     * Transient, so Gson and Java serialization skip it, and it is left out of equals and
     * hashCode, so marking a slide as seen never changes its equality.
     */
    public transient boolean isImpressionSent;

    public SlideshowImage() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SlideshowImage)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        SlideshowImage that = (SlideshowImage) o;
        return Objects.equal(link, that.link);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(super.hashCode(), link);
    }

    @Override
    public String toString() {
        // Prints only the link, not the inherited image fields.
        return MoreObjects.toStringHelper(this)
                .addValue(link)
                .toString();
    }
}
