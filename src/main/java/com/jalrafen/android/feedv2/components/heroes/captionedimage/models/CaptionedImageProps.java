/*
 * Holds the data of a captioned image hero, namely an image, a caption background color, a title
 * and a description, and builds equality, hashing and string output from these four plus the
 * parent's.
 */
package com.jalrafen.android.feedv2.components.heroes.captionedimage.models;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.jalrafen.android.feedv2.components.heroes.commonmodels.Image;
import com.jalrafen.android.feedv2.models.BaseProps;

public class CaptionedImageProps extends BaseProps {

    /**
     * Starts as an empty Image, so the binders can read image.src without a null check unless this
     * is replaced.
     */
    public Image image = new Image();
    /**
     * Hex color for the caption background, which the binder parses only when the string is not
     * empty.
     */
    public String baseColor = "#2c3e50";
    /**
     * Title and description have no default and may be null; the equality and hash helpers accept
     * null values.
     */
    public String title;
    public String description;

    public CaptionedImageProps() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses instanceof, so a subclass instance can compare equal when the parent state and
        // these four fields match.
        if (!(o instanceof CaptionedImageProps)) return false;
        if (!super.equals(o)) return false;
        CaptionedImageProps that = (CaptionedImageProps) o;
        return Objects.equal(image, that.image) &&
                Objects.equal(baseColor, that.baseColor) &&
                Objects.equal(title, that.title) &&
                Objects.equal(description, that.description);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(super.hashCode(), image, baseColor, title, description);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .addValue(image)
                .addValue(baseColor)
                .addValue(title)
                .addValue(description)
                .toString();
    }
}
