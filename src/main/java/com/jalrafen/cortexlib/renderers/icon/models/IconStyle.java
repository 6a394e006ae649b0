/*
 * Icon style parsed by Gson that adds a color string and a font size to the inherited Style
 * fields.
 */
package com.jalrafen.cortexlib.renderers.icon.models;

import com.google.gson.annotations.SerializedName;
import com.jalrafen.cortexlib.core.wrappers.Style;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;

public class IconStyle extends Style {

    @SerializedName("color")
    public String color;

    /**
     * This stays 0 when absent, and IconMeasureFunction then uses 14.
     */
    @SerializedName("fontSize")
    public float fontSize;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof IconStyle) || !super.equals(o)) return false;

        IconStyle iconStyle = (IconStyle) o;

        // Two styles are equal when the inherited fields, the font size (compared by
        // Float.compare) and the color all match. Two null colors count as equal.
        return Float.compare(iconStyle.fontSize, fontSize) == 0 && !(color != null ? !color.equals(iconStyle.color) : iconStyle.color != null);

    }

    @Override
    public int hashCode() {
        // This folds in the same fields as equals with the usual 31 multiplier, so equal styles
        // hash alike.
        int result = super.hashCode();
        result = 31 * result + (color != null ? color.hashCode() : 0);
        result = 31 * result + (fontSize != +0.0f ? Float.floatToIntBits(fontSize) : 0);
        return result;
    }

    @Override
    public String toString() {
        return ReflectionToStringBuilder.toString(this);
    }
}
