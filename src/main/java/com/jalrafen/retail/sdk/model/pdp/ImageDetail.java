/*
 * Describes one picture as a MediaType: a direct URL, a set of sized forms in Resolutions, an
 * image string and a template entry. Equality, hash and text form cover all four fields. Only
 * imageURL has a setter; the rest are read through getters.
 */
package com.jalrafen.retail.sdk.model.pdp;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;
import com.jalrafen.retail.sdk.model.search.ImageEntryDefault;

import java.io.Serializable;
import java.util.Arrays;

public class ImageDetail extends MediaType implements Serializable
{
    private static final long serialVersionUID = 6732605625697256089L;

    public String imageURL;
    private Resolutions resolutions;
    public String image;
    /**
     * Gson reads and writes this field under the JSON key template rather than under its field
     * name.
     */
    @SerializedName("template")
    public ImageEntryDefault imageEntryDefault;

    @Override
    public final boolean equals(Object other)
    {
        if (other == null)
        {
            return false;
        }
        // instanceof is also false for null, so the test above only makes that case explicit; a
        // subclass instance can still pass here.
        if (!(other instanceof ImageDetail))
        {
            return false;
        }
        ImageDetail castOther = (ImageDetail) other;
        // All four fields must match, with null matching null; the hash below uses the same four,
        // so equal objects hash alike.
        return (Objects.equal(imageURL, castOther.imageURL)) && (Objects.equal(resolutions, castOther.resolutions)) && (Objects.equal(image, castOther.image)) && Objects.equal(imageEntryDefault, castOther.imageEntryDefault);

    }

    @Override
    public final int hashCode()
    {
        return Arrays.hashCode(new Object[]{imageURL, resolutions, image, imageEntryDefault});
    }

    @Override
    public final String toString()
    {
        MoreObjects.ToStringHelper toStringHelper = MoreObjects.toStringHelper(this);
        // Resolutions prints first although it is declared second; the order affects only the text
        // output.
        toStringHelper.addValue(resolutions);
        toStringHelper.addValue(imageURL);
        toStringHelper.addValue(image);
        toStringHelper.addValue(imageEntryDefault);
        return toStringHelper.toString();
    }

    public final String getImage()
    {
        return image;
    }

    public final ImageEntryDefault getImageEntryDefault()
    {
        return imageEntryDefault;
    }

    public final String getImageURL()
    {
        return imageURL;
    }

    public final Resolutions getResolutions()
    {
        return resolutions;
    }

    public final void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }
}
