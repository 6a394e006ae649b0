/*
 * Share details for a piece of content, read from og-prefixed JSON keys: title, URL, image URL and
 * size, and subject. Equality, hashing and the string form all use those six fields.
 */
package com.jalrafen.android.feedv2.models;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Share implements Serializable {
    @SerializedName("og:title")
    public String title;

    @SerializedName("og:url")
    public String url;

    @SerializedName("og:image:url")
    public String imageUrl;

    /**
     * Width and height are kept as strings exactly as read, so callers parse them before any
     * arithmetic.
     */
    @SerializedName("og:image:width")
    public String imageWidth;

    @SerializedName("og:image:height")
    public String imageHeight;

    @SerializedName("og:subject")
    public String subject;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass check makes equality strict: a subclass instance never equals a Share.
        if (o == null || getClass() != o.getClass()) return false;
        Share share = (Share) o;
        return Objects.equal(title, share.title)
                && Objects.equal(url, share.url)
                && Objects.equal(imageUrl, share.imageUrl)
                && Objects.equal(imageWidth, share.imageWidth)
                && Objects.equal(imageHeight, share.imageHeight)
                && Objects.equal(subject, share.subject);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(title, url, imageUrl, imageWidth, imageHeight, subject);
    }

    @Override
    public String toString() {
        // Prints the six values unnamed, in declaration order.
        return MoreObjects.toStringHelper(this)
                .addValue(title)
                .addValue(url)
                .addValue(imageUrl)
                .addValue(imageWidth)
                .addValue(imageHeight)
                .addValue(subject)
                .toString();
    }
}
