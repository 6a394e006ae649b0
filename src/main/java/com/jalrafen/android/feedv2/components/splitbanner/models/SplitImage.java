/*
 * Describes one image of a split banner: the base image data plus a link and a title, compared and
 * hashed on those fields together with the base image's own equality.
 */
package com.jalrafen.android.feedv2.components.splitbanner.models;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.jalrafen.android.feedv2.components.heroes.commonmodels.Image;

public class SplitImage extends Image {
    public String link;
    public String title;
    /**
     * Transient, so Gson and Java serialization skip it, and equals and hashCode leave it out; two
     * images that differ only in this flag compare equal.
     */
    public transient boolean isImpressionSent;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SplitImage)) return false;
        if (!super.equals(o)) return false;
        SplitImage that = (SplitImage) o;
        return Objects.equal(link, that.link) &&
                Objects.equal(title, that.title);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(
                super.hashCode(),
                link,
                title
        );
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .addValue(link)
                .addValue(title)
                .toString();
    }
}
