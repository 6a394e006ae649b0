/*
 * Holds one component's style as read from JSON: flex settings, position offsets, size, border and
 * four-sided box values. Unset offsets, width and height stay NaN, while flex and borderWidth
 * default to 0. When a style is parsed through StyleDeserializer, the margin, padding and border
 * arrays are overwritten after Gson runs. They are rebuilt from the key constants declared here
 * into [left, top, right, bottom] order. equals and hashCode cover the same fields, comparing
 * arrays by content and floats with Float.compare.
 */
package com.jalrafen.cortexlib.core.wrappers;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;

public class Style {
    /**
     * JSON keys that StyleDeserializer reads for margins: the shorthand sets all four sides, then
     * each per-side key such as "marginTop" overrides one side.
     */
    public static final String MARGIN = "margin";
    public static final String MARGIN_TOP = MARGIN + "Top";
    public static final String MARGIN_RIGHT = MARGIN + "Right";
    public static final String MARGIN_BOTTOM = MARGIN + "Bottom";
    public static final String MARGIN_LEFT = MARGIN + "Left";

    /**
     * Padding keys follow the same shorthand-then-side rule; PADDING_LEFT lands in slot 0 of the
     * padding array.
     */
    public static final String PADDING = "padding";
    public static final String PADDING_TOP = PADDING + "Top";
    public static final String PADDING_RIGHT = PADDING + "Right";
    public static final String PADDING_BOTTOM = PADDING + "Bottom";
    public static final String PADDING_LEFT = PADDING + "Left";

    /**
     * "borderWidth" feeds both the borderWidth field through Gson and, in StyleDeserializer, all
     * four slots of the border array.
     */
    public static final String BORDER_WIDTH = "borderWidth";
    public static final String BORDER_TOP_WIDTH = "borderTopWidth";
    public static final String BORDER_RIGHT_WIDTH = "borderRightWidth";
    public static final String BORDER_BOTTOM_WIDTH = "borderBottomWidth";
    public static final String BORDER_LEFT_WIDTH = "borderLeftWidth";

    // Flex Properties
    @SerializedName("alignItems")
    public Align alignItems;

    @SerializedName("alignSelf")
    public Align alignSelf;

    @SerializedName("flexDirection")
    public FlexDirection flexDirection;

    @SerializedName("flexWrap")
    public Wrap flexWrap;

    @SerializedName("justifyContent")
    public Justify justifyContent;

    /**
     * Defaults to 0 when absent, unlike the offsets and size below, which default to NaN.
     */
    @SerializedName("flex")
    public float flex;

    /**
     * Filled by StyleDeserializer as four values in [left, top, right, bottom] order.
     */
    public float[] margin;

    public float[] padding;

    public float[] border;

    @SerializedName("position")
    public PositionType positionType;

    /**
     * NaN marks an offset as unset; Gson builds Style through its no-arg constructor, so this
     * initializer survives when "top" is absent.
     */
    @SerializedName("top")
    public float positionTop = Float.NaN;

    @SerializedName("bottom")
    public float positionBottom = Float.NaN;

    @SerializedName("left")
    public float positionLeft = Float.NaN;

    @SerializedName("right")
    public float positionRight = Float.NaN;

    @SerializedName("width")
    public float width = Float.NaN;

    @SerializedName("height")
    public float height = Float.NaN;

    // Border
    @SerializedName("borderWidth")
    public float borderWidth;

    @SerializedName("borderColor")
    public String borderColor;

    /**
     * Float.compare treats NaN as equal to NaN, so two styles with unset width still match, but it
     * tells 0.0f and -0.0f apart.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Style)) return false;

        Style style = (Style) o;

        if (Float.compare(style.borderWidth, borderWidth) != 0)
            return false;
        if (Float.compare(style.flex, flex) != 0) return false;
        if (Float.compare(style.height, height) != 0) return false;
        if (Float.compare(style.positionBottom, positionBottom) != 0)
            return false;
        if (Float.compare(style.positionLeft, positionLeft) != 0)
            return false;
        if (Float.compare(style.positionRight, positionRight) != 0)
            return false;
        if (Float.compare(style.positionTop, positionTop) != 0)
            return false;
        if (Float.compare(style.width, width) != 0) return false;
        if (alignItems != style.alignItems) return false;
        if (alignSelf != style.alignSelf) return false;
        if (!Arrays.equals(border, style.border)) return false;
        if (borderColor != null ? !borderColor.equals(style.borderColor)
                : style.borderColor != null) return false;
        if (flexDirection != style.flexDirection) return false;
        if (flexWrap != style.flexWrap) return false;
        if (justifyContent != style.justifyContent) return false;
        if (!Arrays.equals(margin, style.margin)) return false;
        if (!Arrays.equals(padding, style.padding)) return false;
        return positionType == style.positionType;
    }

    /**
     * Mixes the same fields that equals compares through the usual multiply-by-31 chain, so equal
     * styles hash equally.
     */
    @Override
    public int hashCode() {
        int result = flexDirection != null ? flexDirection.hashCode()
                : 0;
        result = 31 * result
                + (justifyContent != null ? justifyContent.hashCode()
                : 0);
        result = 31 * result
                + (alignItems != null ? alignItems.hashCode() : 0);
        result = 31 * result
                + (alignSelf != null ? alignSelf.hashCode() : 0);
        result = 31 * result
                + (positionType != null ? positionType.hashCode() : 0);
        result = 31 * result
                + (flexWrap != null ? flexWrap.hashCode() : 0);
        // Both 0.0f and -0.0f pass as == +0.0f and hash to 0; NaN fails that test and
        // floatToIntBits gives every NaN one canonical value, matching equals.
        result = 31 * result + (flex != +0.0f ? Float.floatToIntBits(flex) : 0);
        result = 31 * result + (margin != null ? Arrays.hashCode(margin) : 0);
        result = 31 * result + (padding != null ? Arrays.hashCode(padding) : 0);
        result = 31 * result + (border != null ? Arrays.hashCode(border) : 0);
        result = 31
                * result
                + (positionTop != +0.0f ? Float.floatToIntBits(positionTop)
                : 0);
        result = 31
                * result
                + (positionBottom != +0.0f ? Float.floatToIntBits(positionBottom)
                : 0);
        result = 31
                * result
                + (positionLeft != +0.0f ? Float.floatToIntBits(positionLeft)
                : 0);
        result = 31
                * result
                + (positionRight != +0.0f ? Float.floatToIntBits(positionRight)
                : 0);
        result = 31 * result + (width != +0.0f ? Float.floatToIntBits(width) : 0);
        result = 31 * result + (height != +0.0f ? Float.floatToIntBits(height)
                : 0);
        result = 31
                * result
                + (borderWidth != +0.0f ? Float.floatToIntBits(borderWidth)
                : 0);
        result = 31 * result
                + (borderColor != null ? borderColor.hashCode() : 0);
        return result;
    }

    /**
     * Reflects on the runtime class, so a subclass such as TileStyle shows its own fields as well
     * as these.
     */
    @Override
    public String toString() {
        return ReflectionToStringBuilder.toString(this);
    }
}
