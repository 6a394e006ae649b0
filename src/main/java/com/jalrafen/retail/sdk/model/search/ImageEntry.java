/*
 * Models one image of a product as read from search data: a nested default image record, an angle
 * string and a separate cloudinaryImage string, all three compared, hashed and printed by value.
 */
package com.jalrafen.retail.sdk.model.search;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import java.io.Serializable;

public class ImageEntry implements Serializable {

    /**
     * May be null, and Objects.equal counts two null images as equal; otherwise it relies on
     * ImageEntryDefault.equals, which checks field by field.
     */
    public ImageEntryDefault image;

    public String angle;

    public String cloudinaryImage;

    @Override
    public String toString() {
        return MoreObjects
                .toStringHelper(this)
                .addValue(image)
                .addValue(angle)
                .addValue(cloudinaryImage)
                .toString();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        } else if (!(obj instanceof ImageEntry)) {
            return false;
        } else {
            ImageEntry thatImageEntry = (ImageEntry) obj;
            return Objects.equal(image, thatImageEntry.image) &&
                    Objects.equal(angle, thatImageEntry.angle) &&
                    Objects.equal(cloudinaryImage, thatImageEntry.cloudinaryImage);
        }
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(image, angle, cloudinaryImage);
    }
}
