package com.jalrafen.android.fresco.utils;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.AbstractDataSource;
import com.facebook.imagepipeline.image.CloseableImage;

/**
 * A helper interface to download Bitmaps for required images
 */

public interface IBitmapDownloader {

    /**
     * CloseableReference is Fresco's reference-counted handle. The image stays held until that
     * reference is closed.
     */
    default void onBitmapLoaded(CloseableReference<CloseableImage> closeableImageCloseableReference) {
        onSuccess(closeableImageCloseableReference);
    }

    /**
     * Called with the data source of a fetch that failed.
     */
    default void onDataSourceReady(AbstractDataSource<CloseableReference<CloseableImage>> dataSource) {
        onFailure(dataSource);
    }

    /**
     * The form MYNImageUtils.downloadBitmap calls with a fetched image.
     */
    default void onSuccess(CloseableReference<CloseableImage> closeableImageCloseableReference) {
    }

    /**
     * The form MYNImageUtils.downloadBitmap calls when the fetch fails.
     */
    default void onFailure(AbstractDataSource<CloseableReference<CloseableImage>> dataSource) {
    }

    /**
     * The form MYNImageUtils.prefetchBitmap calls with a fetched image.
     */
    default void onBitmapReady(CloseableReference<CloseableImage> closeableImageCloseableReference) {
        onBitmapLoaded(closeableImageCloseableReference);
    }

    /**
     * The form MYNImageUtils.prefetchBitmap calls when the fetch fails or brings no image.
     */
    default void onDownloadFailure() {
        onDataSourceReady(null);
    }
}
