/*
 * One guided-navigation entry with public, mutable key, value, img and color strings. toString,
 * equals and hashCode all cover the same four fields in the same order, so guides with matching
 * fields are interchangeable as set members or map keys.
 */
package com.jalrafen.retail.sdk.model.search;

import com.google.common.base.Objects;

import java.io.Serializable;

public class Guide implements Serializable {

    public String key;
    public String value;
    public String img;
    public String color;

    @Override
    public String toString() {
        return Objects.toStringHelper(this)
                .addValue(key)
                .addValue(value)
                .addValue(img)
                .addValue(color)
                .toString();
    }

    @Override
    public boolean equals(final Object obj) {
        // instanceof admits subclasses, so a subclass instance with the same four fields compares
        // equal.
        if (obj == null || !(obj instanceof Guide)) {
            return false;
        } else {
            Guide other = (Guide)obj;
            return Objects.equal(key, other.key)
                    && Objects.equal(value, other.value)
                    && Objects.equal(img, other.img)
                    && Objects.equal(color, other.color);
        }
    }

    @Override
    public int hashCode() {
        // The fields are public, so changing one after the guide is placed in a hash-based
        // collection changes its hash.
        return Objects.hashCode(key, value, img, color);
    }
}
