package com.jalrafen.android.fresco.utils;

import com.facebook.drawee.view.SimpleDraweeView;

import java.lang.ref.WeakReference;

/**
 * A helper class that will download a Cloudinary Image and return it
 */

public abstract class CloudinaryImageDownloader implements IImageUrlProvider {

    public String imageUrl = null;
    /**
     * A weak reference does not keep the view alive, so get() may return null once the view is
     * gone.
     */
    public WeakReference<? extends SimpleDraweeView> imageReference;

    public CloudinaryImageDownloader(
            WeakReference<? extends SimpleDraweeView> imageReference) {
        this.imageReference = imageReference;
    }

    /**
     * This goes through setImageUrl, so a subclass that overrides setImageUrl also changes what
     * the interface call does.
     */
    @Override
    public void updateImageUrl(
            String imageUrl) {
        onUrlProvided(imageUrl);
    }

    /**
     * A resolved image URL arrives here and goes on to sendImageDownloadRequest, which screens
     * override to load it into the view.
     */
    public void onUrlProvided(String imageUrl) {
        sendImageDownloadRequest(imageUrl);
    }

    public void sendImageDownloadRequest(String imageUrl) {
        setImageUrl(imageUrl);
    }

    public void setImageUrl(
            String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * The forms CloudinaryUtils.fetchImageUrl reports to: the resolved URL, or the original one
     * when none was resolved.
     */
    public void onSuccess(String imageUrl) {
        setImageUrl(imageUrl);
    }

    public void onFailure(String imageUrl) {
        setImageUrl(imageUrl);
    }
}
