/*
 * Carries the optional text color string for text components, with equality and hashing based only
 * on that color.
 */
package com.jalrafen.android.feedv2.components.texts.description.models;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.jalrafen.android.feedv2.models.BaseComponentStyle;

public class TextStyle extends BaseComponentStyle {
    public String color;

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .addValue(color)
                .toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares exact runtime classes and never consults the base style, so two styles with the
        // same color are equal whatever else the base holds.
        if (o == null || getClass() != o.getClass()) return false;
        TextStyle textStyle = (TextStyle) o;
        return Objects.equal(color, textStyle.color);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(color);
    }
}
