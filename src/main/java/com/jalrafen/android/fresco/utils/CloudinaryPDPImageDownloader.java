/*
 * Holds a weak reference to a view and the last image URL given to it, which updateImageUrl stores
 * in the public field.
 */
package com.jalrafen.android.fresco.utils;

import android.view.View;

import java.lang.ref.WeakReference;

/**
 * A helper class that will download a Cloudinary Image and return it
 */

public abstract class CloudinaryPDPImageDownloader implements IImageUrlProvider {

    public String imageUrl = null;
    public WeakReference<View> imageReference;

    public CloudinaryPDPImageDownloader(
            WeakReference<View> imageReference) {
        this.imageReference = imageReference;
    }

    /**
     * Replaces the interface default, which forwards to onUrlProvided, whose own default calls
     * back here, so the two would loop.
     */
    @Override
    public void updateImageUrl(
            String imageUrl) {
        setImageUrl(imageUrl);
    }

    public void setImageUrl(
            String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
