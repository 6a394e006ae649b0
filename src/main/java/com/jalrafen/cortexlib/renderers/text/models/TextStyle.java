/*
 * Text style read by Gson from JSON, adding font size, family, colour, decoration, weight and
 * alignment to the fields of Style. Equality and hashing first defer to Style and then cover all
 * six of these fields, so the two stay consistent.
 */
package com.jalrafen.cortexlib.renderers.text.models;

import com.google.gson.annotations.SerializedName;
import com.jalrafen.cortexlib.core.wrappers.Style;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;

public class TextStyle extends Style {
    @SerializedName("fontSize")
    public float fontSize;
    @SerializedName("fontFamily")
    public String fontFamily;
    /**
     * The colour comes from the JSON key color, not fontColor.
     */
    @SerializedName("color")
    public String fontColor;
    @SerializedName("textDecoration")
    public String textDecoration;
    @SerializedName("fontWeight")
    public String fontWeight;
    @SerializedName("textAlign")
    public TextAlign textAlign;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Calling super.equals first means styles that differ in Style's own fields are never
        // equal, whatever these fields hold.
        if (!(o instanceof TextStyle) || !super.equals(o)) return false;

        TextStyle textStyle = (TextStyle) o;

        // textDecoration takes part in equals and hashCode, so two styles that differ only in it
        // are not equal.
        return Float.compare(textStyle.fontSize, fontSize) == 0 && (fontColor != null ? fontColor.equals(textStyle.fontColor) : textStyle.fontColor == null) && (fontFamily != null ? fontFamily.equals(textStyle.fontFamily) : textStyle.fontFamily == null) && (textDecoration != null ? textDecoration.equals(textStyle.textDecoration) : textStyle.textDecoration == null) && (fontWeight != null ? fontWeight.equals(textStyle.fontWeight) : textStyle.fontWeight == null) && textAlign == textStyle.textAlign;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Each step multiplies the running hash by 31 before adding the next field, so the step
        // order shapes the result, and a null field or a zero size, whether 0.0 or -0.0, adds 0.
        result = 31 * result + (fontSize != +0.0f ? Float.floatToIntBits(fontSize) : 0);
        result = 31 * result + (fontFamily != null ? fontFamily.hashCode() : 0);
        result = 31 * result + (fontColor != null ? fontColor.hashCode() : 0);
        result = 31 * result + (textDecoration != null ? textDecoration.hashCode() : 0);
        result = 31 * result + (fontWeight != null ? fontWeight.hashCode() : 0);
        result = 31 * result + (textAlign != null ? textAlign.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return ReflectionToStringBuilder.toString(this);
    }
}
