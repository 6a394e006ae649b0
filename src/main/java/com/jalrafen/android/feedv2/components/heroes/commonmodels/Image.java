/*
 * Serializable image model read through Gson, whose annotations map the JSON keys "alt-h1" and
 * "alt" and the provider values onto these fields. getAspectRatio derives width over height.
 * equals, hashCode and toString all work over the same seven fields, so two images with matching
 * values compare equal and hash alike.
 */
package com.jalrafen.android.feedv2.components.heroes.commonmodels;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Image implements Serializable
{
    public enum Provider implements Serializable
    {
        @SerializedName("MYNT_ASSETS")
        MYNTRA_ASSET, @SerializedName("CLOUDINARY") CLOUDINARY
    }

    public String src;
    public float  width;
    public float  height;

    /**
     * Stays MYNTRA_ASSET unless the source data sets a provider.
     */
    public Provider provider = Provider.MYNTRA_ASSET;

    @SerializedName("alt-h1")
    public String altH1;

    public String id;

    @SerializedName("alt")
    public String alt;

    /**
     * Returns 0 instead of dividing by zero: width 300 and height 150 give 2.0, while height 0
     * gives 0.
     */
    public float getAspectRatio()
    {
        return (height != 0 ? width / height : 0);
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (!(o instanceof Image)) return false;
        Image image = (Image) o;
        // The floats are boxed here, so Float.equals applies: NaN matches NaN, and 0.0 differs
        // from -0.0.
        return Objects.equal(width, image.width) &&
                Objects.equal(height, image.height) &&
                Objects.equal(id, image.id) &&
                Objects.equal(src, image.src) &&
                Objects.equal(provider, image.provider) &&
                Objects.equal(altH1, image.altH1) &&
                Objects.equal(alt, image.alt);
    }

    @Override
    public int hashCode()
    {
        return Objects.hashCode(src, width, height, provider, altH1, id, alt);
    }

    @Override
    public String toString()
    {
        return MoreObjects.toStringHelper(this)
                .addValue(src)
                .addValue(width)
                .addValue(height)
                .addValue(provider)
                .addValue(id)
                .addValue(altH1)
                .addValue(alt)
                .toString();
    }
}
