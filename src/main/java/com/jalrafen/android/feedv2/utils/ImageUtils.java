/*
 * Static helpers that put images into Fresco drawee views, open an image list full screen, and
 * fetch a decoded bitmap through the Fresco pipeline. The view helpers only set ratio, URI or
 * placeholder and leave downloading and caching to Fresco. downloadBitmap subscribes to the
 * pipeline and hands a private copy of the bitmap to an IBitmapDownloader callback.
 */
package com.jalrafen.android.feedv2.utils;

import android.content.Intent;
import androidx.fragment.app.FragmentActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.feedv2.ImageViewActivity;
import com.jalrafen.android.feedv2.components.heroes.commonmodels.Image;
import com.jalrafen.retail.sdk.utils.CloudinaryUtils;
import java.util.ArrayList;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.AbstractDataSource;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.common.Priority;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.jalrafen.android.commons.base.MyntraBaseApplication;

public class ImageUtils {
    /**
     * Receives the outcome of downloadBitmap; neither method is called when the url is empty or
     * the pipeline delivers a null result.
     */
    public interface IBitmapDownloader {
        void onFailure ();

        void onSuccess(Bitmap bitmap);
    }

    /**
     * Shows the card image (resized by factor for the network) in view, at its aspect ratio.
     */
    public static void loadImage(Image image, SimpleDraweeView view, float factor, Context context) {
        // A ratio of zero or less leaves the view's current ratio unchanged.
        if (image.getAspectRatio() > 0) {
            view.setAspectRatio(image.getAspectRatio());
        }
        // An empty src maps to a null URI, so the view gets no image request instead of one for an
        // empty address.
        String url = TextUtils.isEmpty(image.src) ? null
                : CloudinaryUtils.getCloudinaryUrlFromImageUrl(image.src, factor, Configurator.getSharedInstance().enableProgressiveJPEG);
        view.setImageURI(url == null ? null : Uri.parse(url));
    }

    /** Shows the image at src in view (if any) at the aspect ratio (if positive), or none when there is none. */
    public static void show(SimpleDraweeView view, String src, float aspectRatio) {
        if (view == null) {
            return;
        }
        if (aspectRatio > 0) {
            view.setAspectRatio(aspectRatio);
        }
        view.setImageURI(TextUtils.isEmpty(src) ? null : Uri.parse(src));
    }

    /** Shows the grey placeholder in view, with no image request, for a picture that has no uri. */
    public static void showGrayPlaceholder(SimpleDraweeView view) {
        // The placeholder is set before reset, since reset returns the hierarchy to showing its
        // placeholder; dropping the controller detaches any earlier image request.
        view.getHierarchy().setPlaceholderImage(android.R.color.darker_gray);
        view.setController(null);
        view.getHierarchy().reset();
    }

    /**
     * Opens the images full screen at position.
     */
    public static void OnImageClicked(int position, FragmentActivity activity, ArrayList<Image> images) {
        // The list is copied into a new ArrayList for the extra, so images must not be null; the
        // full screen activity opens at position.
        Intent intent = new Intent(activity, ImageViewActivity.class);
        intent.putExtra(ImageViewActivity.IMAGE_LIST, new ArrayList<>(images));
        intent.putExtra(ImageViewActivity.CURRENT_POSITION, position);
        activity.startActivity(intent);
    }

    public static void downloadBitmap(String url, Priority priority, Context context, final IBitmapDownloader downloader) {
        // A null or empty url returns without a request and without calling either callback.
        if (!TextUtils.isEmpty(url)) {
            ImageRequestBuilder imageRequestBuilder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url));
            // Null priority falls back to HIGH; FULL_FETCH as the lowest level lets the request
            // reach the network when no cache holds the image.
            imageRequestBuilder.setRequestPriority(priority != null ? priority : Priority.HIGH);
            imageRequestBuilder.setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH);
            ImageRequest imageRequest = imageRequestBuilder.build();

            // Without a context the application context is passed as the caller context.
            DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline()
                    .fetchDecodedImage(imageRequest, context != null ? context : MyntraBaseApplication.getAppContext());

            // CallerThreadExecutor runs the callbacks on whichever thread delivers the result, so
            // downloader methods may run off the main thread.
            dataSource.subscribe(new BaseDataSubscriber<CloseableReference<CloseableImage>>() {
                @Override
                public final void onNewResultImpl(DataSource<CloseableReference<CloseableImage>> abstractDataSource) {
                    CloseableReference<CloseableImage> imageReference = (CloseableReference)abstractDataSource.getResult();
                    if (imageReference != null) {
                        try {
                            CloseableImage image = imageReference.get();
                            Bitmap b1 = ((CloseableBitmap) image).getUnderlyingBitmap();
                            // The copy is made because the pipeline's bitmap belongs to the
                            // reference closed in the finally block, which runs even if onSuccess
                            // throws; the copy is mutable.
                            downloader.onSuccess(b1.copy(b1.getConfig(), true));
                        } finally {
                            imageReference.close();
                        }
                    }
                }

                @Override
                public final void onFailureImpl(DataSource<CloseableReference<CloseableImage>> abstractDataSource) {
                    downloader.onFailure();
                }
            }, CallerThreadExecutor.getInstance());
        }
    }
}
