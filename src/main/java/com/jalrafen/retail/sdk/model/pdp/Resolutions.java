/*
 * Holds one picture in ten sizes, each a string under a JSON key that names its pixel dimensions,
 * with a mini form for each size. Gson fills the private fields by those keys. Only the 360X480
 * and 1080X1440 entries and their minis can be read back, directly or through the small and large
 * helpers, which just forward to those getters. Equality, hash and text form cover all ten fields.
 */
package com.jalrafen.retail.sdk.model.pdp;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Arrays;

public class Resolutions implements Serializable
{
    private static final long serialVersionUID = -1150866377965424530L;

    /**
     * The SerializedName value is what Gson matches, not the field name: key 1080X1440 fills
     * xxxhdpi and 1080X1440Xmini fills xxxhdpiMini.
     */
    @SerializedName("1080X1440")
    private String xxxhdpi;
    @SerializedName("1080X1440Xmini")
    private String xxxhdpiMini;
    @SerializedName("360X480")
    private String xxhdpi;
    @SerializedName("360X480Xmini")
    private String xxhdpiMini;
    @SerializedName("180X240")
    private String xhdpi;
    @SerializedName("180X240Xmini")
    private String xhdpiMini;
    @SerializedName("150X200")
    private String hdpi;
    @SerializedName("150X200Xmini")
    private String hdpiMini;
    @SerializedName("48X64")
    private String mdpi;
    @SerializedName("48X64Xmini")
    private String mdpiMini;


    @Override
    public final boolean equals(Object other)
    {
        if (other == null)
        {
            return false;
        }
        if (!(other instanceof Resolutions))
        {
            return false;
        }
        Resolutions castOther = (Resolutions) other;
        // Each of the ten fields is compared with Objects.equal, so two objects whose fields are
        // all null are equal. The hash below uses the same ten fields, so the two stay consistent.
        return (Objects.equal(xxxhdpi, castOther.xxxhdpi)) && (Objects.equal(xxxhdpiMini, castOther.xxxhdpiMini)) &&
                (Objects.equal(xxhdpi, castOther.xxhdpi)) && (Objects.equal(xxhdpiMini, castOther.xxhdpiMini)) &&
                (Objects.equal(xhdpi, castOther.xhdpi)) && (Objects.equal(xhdpiMini, castOther.xhdpiMini)) &&
                (Objects.equal(hdpi, castOther.hdpi)) && (Objects.equal(hdpiMini, castOther.hdpiMini)) &&
                (Objects.equal(mdpi, castOther.mdpi)) && (Objects.equal(mdpiMini, castOther.mdpiMini));

    }

    @Override
    public final int hashCode()
    {
        return Arrays.hashCode(new Object[]{xxxhdpi, xxxhdpiMini, xxhdpi, xxhdpiMini, xhdpi, xhdpiMini, hdpi, hdpiMini, mdpi, mdpiMini});
    }

    @Override
    public final String toString()
    {
        MoreObjects.ToStringHelper toStringHelper = MoreObjects.toStringHelper(this);
        toStringHelper.addValue(xxxhdpi);
        toStringHelper.addValue(xxxhdpiMini);
        toStringHelper.addValue(xxhdpi);
        toStringHelper.addValue(xxhdpiMini);
        toStringHelper.addValue(xhdpi);
        toStringHelper.addValue(xhdpiMini);
        toStringHelper.addValue(hdpi);
        toStringHelper.addValue(hdpiMini);
        toStringHelper.addValue(mdpi);
        toStringHelper.addValue(mdpiMini);
        return toStringHelper.toString();
    }

    public final String getXxhdpi()
    {
        return xxhdpi;
    }

    public final String getXxhdpiMini()
    {
        return xxhdpiMini;
    }

    /**
     * Small is the 360X480 picture, large the 1080X1440 one; the preferred forms are their minis.
     */
    public final String getSmallImageUrl()
    {
        // There is no fallback: if the 360X480 key was absent this returns null rather than trying
        // another size.
        return getXxhdpi();
    }

    public final String getPreferredSmallImageUrl()
    {
        return getXxhdpiMini();
    }

    public final String getLargeImageUrl()
    {
        return getXxxhdpi();
    }

    public final String getPreferredLargeImageUrl()
    {
        // Returns the 1080X1440Xmini entry, or null when that key was missing, with no retry on
        // the full-size entry.
        return getXxxhdpiMini();
    }

    public final String getXxxhdpi()
    {
        return xxxhdpi;
    }

    public final String getXxxhdpiMini()
    {
        return xxxhdpiMini;
    }
}
