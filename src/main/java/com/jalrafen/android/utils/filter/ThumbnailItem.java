/*
 * Pairs a preview bitmap with the library image filter applied to it, and compares and hashes by
 * both fields.
 */
package com.jalrafen.android.utils.filter;

import android.graphics.Bitmap;

import com.google.common.base.Objects;

import java.io.Serializable;

public class ThumbnailItem implements Serializable {

    public Bitmap image;
    public com.zomato.photofilters.imageprocessors.Filter filter;

    public ThumbnailItem() {

        // A new item starts with an empty library Filter rather than null, so processFilter can be
        // called on it before any filter is set.
        filter = new com.zomato.photofilters.imageprocessors.Filter();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ThumbnailItem that = (ThumbnailItem) o;
        // Both fields are compared null-safely; bitmap equality is whatever Bitmap's equals
        // reports.
        return Objects.equal(image, that.image) &&
                Objects.equal(filter, that.filter);
    }

    @Override
    public int hashCode() {

        return Objects.hashCode(image, filter);
    }

    @Override
    public String toString() {
        return "ThumbnailItem{" +
                "image=" + image +
                ", filter=" + filter +
                '}';
    }
}
