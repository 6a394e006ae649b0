/*
 * Fresco controller listener tied to one image URL that evicts that URL from the image cache when
 * the final load fails, doing the check and eviction on a background handler. Intermediate,
 * release and intermediate-failure callbacks are final no-ops, while subclasses may override
 * submit, final-image and failure handling.
 */
package com.jalrafen.android.fresco.utils;

import android.graphics.drawable.Animatable;
import android.net.Uri;

import com.facebook.drawee.controller.ControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.jalrafen.android.commons.MYNSchedulars;
import com.jalrafen.android.fresco.MYNImageUtils;

/**
 * A Simple Listener which clears the cache in case the image
 * URI did not load
 */


public abstract class AMYNImageLoadingListener implements ControllerListener<ImageInfo> {

    /**
     * Set once by a constructor and read by onFailure and getUrl.
     */
    private String mUrl;

    /**
     * The URL is fixed at construction. The onFailure override uses it to find the cache entry to evict.
     */
    public AMYNImageLoadingListener(
            String url) {
        this.mUrl = url;
    }

    public AMYNImageLoadingListener(
            final Uri uri) {
        // The uri must be non-null, since toString is called on it at once.
        this.mUrl = uri.toString();
    }

    public static String getUrl(
            final AMYNImageLoadingListener listener) {
        return listener.mUrl;
    }

    @Override
    public final void onIntermediateImageSet(
            final String id,
            final ImageInfo imageInfo) {
        final ImageInfo info = imageInfo;
    }

    @Override
    public void onFinalImageSet(
            final String id,
            final ImageInfo imageInfo,
            final Animatable Accounts) {
        ImageInfo info = imageInfo;
    }

    @Override
    public final void onRelease(
            final String id) {
        // do nothing.
    }

    @Override
    public void onSubmit(
            final String id,
            final Object callerContext) {
        // do nothing.
    }

    @Override
    public final void onIntermediateImageFailed(
            final String id,
            final Throwable throwable) {
        // do nothing.
    }

    /**
     * A subclass that overrides this without calling super loses the eviction.
     */
    @Override
    public void onFailure(
            final String id,
            final Throwable throwable) {
        // The cache check and eviction run later on the background handler, not on the thread that
        // reported the failure.
        MYNSchedulars.getBackgroundHandler().post(new Runnable() {
            @Override
            public final void run() {
                if (MYNImageUtils.isInCache(mUrl)) {
                    MYNImageUtils.evictFromCache(mUrl);
                }
            }
        });
    }
}
