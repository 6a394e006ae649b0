/*
 * Pairs a Bitmap with a photo-filters library Filter, one thumbnail preview per filter.
 */
package com.jalrafen.android.shots.models;

import android.graphics.Bitmap;

import com.google.common.base.Objects;

import java.io.Serializable;

public class ThumbnailItem implements Serializable{

    /**
     * Starts null; only filter is set up by the constructor.
     */
    public Bitmap image;
    public com.zomato.photofilters.imageprocessors.Filter filter;
    public ThumbnailItem(){
        // Creating an empty library Filter here keeps filter non-null from the start, so callers
        // can add sub-filters without a null check.
        filter = new com.zomato.photofilters.imageprocessors.Filter();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ThumbnailItem that = (ThumbnailItem) o;
        // Equality rests on whatever the Bitmap and library Filter classes define as equals.
        return Objects.equal(image, that.image) && Objects.equal(filter, that.filter);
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
