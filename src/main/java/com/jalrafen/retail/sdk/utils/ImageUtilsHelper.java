/*
 * Picks the URL for a product image and hands it to an image URL provider or downloader. When a
 * detail has a Cloudinary entry, CloudinaryPDPBGTask resolves it off the main thread: it builds
 * URLs at several quality levels, prefers one already in the image cache, and otherwise uses the
 * quality that matches the current connection, then delivers the result in onPostExecute. Details
 * with fixed resolutions are chosen synchronously, and any other detail falls back to its plain
 * image URL.
 */
package com.jalrafen.retail.sdk.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import com.jalrafen.android.activities.FullScreenPDPImagesActivity;
import com.jalrafen.android.commons.base.MyntraBaseApplication;
import com.jalrafen.android.fresco.MYNImageUtils;
import com.jalrafen.android.fresco.utils.CloudinaryImageDownloader;
import com.jalrafen.android.fresco.utils.IImageUrlProvider;
import com.jalrafen.retail.sdk.model.pdp.ImageDetail;
import com.jalrafen.retail.sdk.model.search.ImageEntryDefault;
import com.jalrafen.stateprovider.AppstateProvider;
import com.jalrafen.stateprovider.connection.ConnectionClassManager;
import com.jalrafen.stateprovider.connection.ConnectionQuality;

import java.util.Objects;

public class ImageUtilsHelper {
    /**
     * Delivers one URL to imageUrlProvider, or null when imageDetail is null; with a Cloudinary
     * entry that delivery comes later, on the main thread, when the task finishes.
     */
    public static void loadFullScreenImage(FullScreenPDPImagesActivity fullScreenPDPImagesActivity, ImageDetail imageDetail, IImageUrlProvider imageUrlProvider) {
        if (imageDetail != null) {
            if (imageDetail.getImageEntryDefault() != null) {
                CloudinaryPDPBGTask cloudinaryPDPBGTask = new CloudinaryPDPBGTask(imageUrlProvider, imageDetail);
                // The thread-pool executor lets several image tasks run in parallel instead of
                // queuing behind the default serial executor.
                cloudinaryPDPBGTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            } else if (imageDetail.getResolutions() != null) {
                WindowManager wm = (WindowManager) fullScreenPDPImagesActivity.getSystemService(Context.WINDOW_SERVICE);
                Display display = wm.getDefaultDisplay();
                // Screen width in pixels picks the variant: a display 1080 or 720 pixels wide
                // takes the preferred large URL, or the plain large URL when the preferred one is
                // empty, while a width of 700 or less takes the small pair.
                if (display.getWidth() > 700) {
                    if (!TextUtils.isEmpty(imageDetail.getResolutions().getPreferredLargeImageUrl())) {
                        imageUrlProvider.updateImageUrl(imageDetail.getResolutions().getPreferredLargeImageUrl());
                    } else {
                        imageUrlProvider.updateImageUrl(imageDetail.getResolutions().getLargeImageUrl());
                    }
                } else {
                    if (!TextUtils.isEmpty(imageDetail.getResolutions().getPreferredSmallImageUrl())) {
                        imageUrlProvider.updateImageUrl(imageDetail.getResolutions().getPreferredSmallImageUrl());
                    } else {
                        imageUrlProvider.updateImageUrl(imageDetail.getResolutions().getSmallImageUrl());
                    }
                }
            } else {
                imageUrlProvider.updateImageUrl(imageDetail.getImageURL());
            }
        } else {
            imageUrlProvider.updateImageUrl(null);
        }
    }

    /**
     * The PDP's gallery images: chosen as for the full screen (a Cloudinary entry resolved in the
     * background, resolutions by screen width, the plain URL); the URL goes to the downloader.
     */
    public static void loadDetailImage(Context context, ImageDetail imageDetail, CloudinaryImageDownloader downloader) {
        if (imageDetail != null && imageDetail.getImageEntryDefault() != null) {
            new CloudinaryPDPBGTask(downloader, imageDetail).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        } else if (imageDetail != null && imageDetail.getResolutions() != null) {
            // The gallery always takes the large pair here, whatever the screen width.
            downloader.updateImageUrl(TextUtils.isEmpty(imageDetail.getResolutions().getPreferredLargeImageUrl())
                    ? imageDetail.getResolutions().getLargeImageUrl() : imageDetail.getResolutions().getPreferredLargeImageUrl());
        } else {
            // A null detail passes null to the downloader.
            downloader.updateImageUrl(imageDetail == null ? null : imageDetail.getImageURL());
        }
    }

    /** The image of a detail, for sharing: its URL, resolved as for the gallery. */
    public static void getPathFromImageDetail(Context context, ImageDetail imageDetail, CloudinaryImageDownloader downloader) {
        loadDetailImage(context, imageDetail, downloader);
    }

    /**
     * A raw AsyncTask: doInBackground returns the chosen URL as an Object and onPostExecute casts
     * it back to String. The downloader that loadDetailImage passes in is accepted here as an
     * IImageUrlProvider.
     */
    public static class CloudinaryPDPBGTask extends AsyncTask {
        private IImageUrlProvider imageUrlProvider;
        private ImageDetail imageDetail;
        private float multiplicationFactor = 1.0f;

        public CloudinaryPDPBGTask(IImageUrlProvider imageUrlProvider, ImageDetail imageDetail) {
            this.imageUrlProvider = imageUrlProvider;
            this.imageDetail = imageDetail;
        }

        @Override
        public final Object doInBackground(Object[] params) {
            String url = null, tempImg;
            // Without a Cloudinary entry the task returns null, so onPostExecute falls back to the
            // detail's getImage().
            if (imageDetail.getImageEntryDefault() != null && multiplicationFactor != Float.MIN_VALUE) {
                ImageEntryDefault imageEntryDefault = imageDetail.getImageEntryDefault();
                final float multFactor = multiplicationFactor;

                // convertPath rewrites the entry's path fields in place, so the change is visible
                // to anything else holding this ImageDetail.
                imageEntryDefault.path = CloudinaryUtils.convertPath(imageEntryDefault.path);
                imageEntryDefault.relativePath = CloudinaryUtils.convertPath(imageEntryDefault.relativePath);
                int qualityMode = Integer.MIN_VALUE;
                final ConnectionQuality connectionQuality = ConnectionClassManager.getInstance().getConnectionQuality();
                Objects.toString(connectionQuality);
                // Connection quality maps to the fallback quality: EXCELLENT gives 95, GOOD and
                // MODERATE give 80, POOR gives 60, WORST gives 40 and UNKNOWN gives 80. For
                // example, a POOR connection builds the fallback URL at 60.
                if (connectionQuality != ConnectionQuality.UNKNOWN) {
                    if (connectionQuality.ordinal() == ConnectionQuality.EXCELLENT.ordinal()) {
                        qualityMode = 95;
                    } else if (connectionQuality.ordinal() == ConnectionQuality.GOOD.ordinal() ||
                            connectionQuality.ordinal() == ConnectionQuality.MODERATE.ordinal()) {
                        qualityMode = 80;
                    } else if (connectionQuality.ordinal() == ConnectionQuality.POOR.ordinal()) {
                        qualityMode = 60;
                    } else if (connectionQuality.ordinal() == ConnectionQuality.WORST.ordinal()) {
                        qualityMode = 40;
                    }


                    // Keeps qualityMode at a usable value if none of the branches above matched.
                    if (qualityMode == Integer.MIN_VALUE) {
                        qualityMode = 80;
                    }
                } else {
                    qualityMode = 80;
                }
                // Built before the cache probes, so a URL is ready whether or not any variant is
                // cached.
                final String tempImg4Unknown = CloudinaryUtils.buildImageUrl(imageEntryDefault, multFactor, qualityMode, false);

                imageEntryDefault.relativePath = CloudinaryUtils.convertPath(imageEntryDefault.relativePath);
                imageEntryDefault.path = CloudinaryUtils.convertPath(imageEntryDefault.path);

                // Prefer a variant that is already cached
                if (MyntraBaseApplication.getInstance().mImageQualityOption == MyntraBaseApplication.ImageQualityOption.HIGH && AppstateProvider.getConnection(MyntraBaseApplication.getInstance()).mConnectionClassManager.getConnectionQuality().ordinal() == ConnectionQuality.EXCELLENT.ordinal()) {
                    tempImg = CloudinaryUtils.buildImageUrl(imageEntryDefault, multFactor, 95, false);
                    if (MYNImageUtils.isInCache(tempImg)) {
                        url = tempImg;
                    }
                } else {
                    final String tempImg2 = CloudinaryUtils.buildImageUrl(imageEntryDefault, multFactor, 60, false);
                    if (MYNImageUtils.isInCache(tempImg2)) {
                        url = tempImg2;
                    } else {
                        final String tempImg4 = CloudinaryUtils.buildImageUrl(imageEntryDefault, multFactor, 80, false);
                        if (MYNImageUtils.isInCache(tempImg4)) {
                            url = tempImg4;
                        } else {
                            final String tempImg5 = CloudinaryUtils.buildImageUrl(imageEntryDefault, multFactor, 40, false);
                            if (MYNImageUtils.isInCache(tempImg5)) {
                                url = tempImg5;
                            } else {
                                tempImg = CloudinaryUtils.buildImageUrl(imageEntryDefault, multFactor, 95, false);
                                if (MYNImageUtils.isInCache(tempImg)) {
                                    url = tempImg;
                                }
                            }
                        }
                    }
                }

                // Nothing cached: use the quality matching the current connection
                if (TextUtils.isEmpty(url)) {
                    url = tempImg4Unknown;
                }
            }
            return url;
        }

        @Override
        public final void onPostExecute(Object o) {
            super.onPostExecute(o);
            if(TextUtils.isEmpty((String) o)){
                imageUrlProvider.updateImageUrl(imageDetail.getImage());
            }else {
                imageUrlProvider.updateImageUrl((String) o);
            }
        }
    }
}
