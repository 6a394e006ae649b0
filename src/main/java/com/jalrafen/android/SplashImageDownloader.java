/*
 * Receives the bitmap that ApplicationForegroundHandler prefetches for the splash screen and saves
 * it as splashImage.png in app-private storage. The configured URL is recorded under
 * DOWNLOADED_SPLASH_IMAGE_URL only when compression succeeds; the handler compares against that
 * value to avoid downloading the same image again.
 */
package com.jalrafen.android;

import android.content.Context;
import android.graphics.Bitmap;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.AbstractDataSource;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.jalrafen.android.commons.utils.SharedPreferenceHelper;
import com.jalrafen.android.commons.utils.logging.LoggerFactory;
import com.jalrafen.android.fresco.utils.IBitmapDownloader;

import java.io.FileOutputStream;

class SplashImageDownloader implements IBitmapDownloader {

    private final Context context;
    private final String splashImageUrl;

    SplashImageDownloader(Context context, String splashImageUrl) {
        this.context = context;
        this.splashImageUrl = splashImageUrl;
    }

    @Override
    public void onDataSourceReady(AbstractDataSource dataSource) {
    }

    @Override
    public void onBitmapLoaded(CloseableReference<CloseableImage> bitmapReference) {
        // The loaded image is read as a CloseableBitmap to reach its underlying Bitmap.
        CloseableBitmap closeableBitmap = ((CloseableBitmap) (bitmapReference.get()));
        Bitmap bitmap = closeableBitmap.getUnderlyingBitmap();
        if (bitmap != null) {
            // store the splash image in the app's private files
            boolean status;
            try {
                // MODE_PRIVATE replaces any earlier splash file rather than appending to it.
                FileOutputStream stream = context.openFileOutput("splashImage.png", Context.MODE_PRIVATE);
                try {
                    // PNG is lossless, so the quality value of 100 has no effect on the output.
                    status = bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                } finally {
                    // The stream is closed even if compression throws.
                    stream.close();
                }
            } catch (Exception e) {
                LoggerFactory.getLogger();
                try {
                    e.getMessage();
                } catch (Exception ignored) {
                }
                // A failure leaves the URL unrecorded, so a later foreground pass will try the
                // download again.
                status = false;
            }
            if (status) {
                SharedPreferenceHelper.putString("LAUNCH_PREF", "DOWNLOADED_SPLASH_IMAGE_URL", splashImageUrl, false);
            }
        }
    }
}
