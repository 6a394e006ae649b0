package com.jalrafen.android.utils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.utils.AsyncImageCompress;
import com.jalrafen.android.utils.AsyncResult;

import java.io.File;

/**
 * Helper for compressing a chosen photo before image search. Every failure, including any
 * exception, is reported through the listener rather than thrown.
 */
public class ImageSearchHelper {

    private static final Bitmap.CompressFormat OUTPUT_FORMAT = Bitmap.CompressFormat.JPEG;

    /**
     * compress the image at the given uri for image search functionality
     *
     * @param photoReference : uri to be compressed
     */
    public static void compressImageForSearch(Context context, Uri photoReference, AsyncImageCompress.IImageCompress iImageCompress) {
        try {
            // Both the scratch folder and the output file live under the app cache directory, so
            // the system may clear them.
            File galleryFolder = new File(context.getCacheDir(), "shotimage");
            if (!galleryFolder.exists()) {
                boolean wasCreate = galleryFolder.mkdirs();
                // A failed mkdirs reports an error result and returns before any compression
                // starts.
                if (!wasCreate) {
                    AsyncResult result = new AsyncResult();
                    result.errorMessage = "Unable to create directory for image search";
                    iImageCompress.onError(result);
                    return;
                }
            }
            // The temp file name is fixed, so every call reuses and overwrites the same scratch
            // file.
            File tempFile = new File(galleryFolder, "temp_photo.jpg");
            int timeStamp = (int) (System.currentTimeMillis() / 1000L);
            // The name uses whole seconds, so two calls in the same second share one output file.
            // The extension is .jpg to match the JPEG output format.
            String imagePath = "vs_compressed_photo_" + timeStamp + ".jpg";
            File imageOut = new File(context.getCacheDir(), imagePath);
            // compression percentage, at least 50
            int compressPercent = Math.max(Configurator.getConfig().shotImageCompressPercentage, 50);
            AsyncImageCompress asyncImageCompress = new AsyncImageCompress(photoReference, tempFile, imageOut, OUTPUT_FORMAT, compressPercent, context);
            asyncImageCompress.setImageCompressCallback(iImageCompress);
            asyncImageCompress.execute();
        } catch (Exception e) {
            AsyncResult result = new AsyncResult();
            result.errorMessage = "Error in image search via intent";
            iImageCompress.onError(result);
        }
    }

    /**
     * Compresses an image shared into the app, the same way as one picked for image search.
     */
    public static void compressSharedImage(Context context, Uri photoReference, AsyncImageCompress.IImageCompress iImageCompress) {
        compressImageForSearch(context, photoReference, iImageCompress);
    }
}
