/*
 * A RelativeLayout that shows one zoomable image in a CustomImageView between fixed top and bottom
 * margins, with a horizontal progress bar along the top. setUrl first shows a placeholder with a
 * pulsing fade-and-shrink animation and zoom locked at 1.0. It then either passes a bitmap already
 * in the host AbstractBaseActivity's imageRefMap straight to a BitmapDownloader, or requests the
 * image through MYNImageUtils.prefetchBitmap at HIGH priority. When a bitmap arrives,
 * BitmapDownloader stores a cloned reference in that map and then, on the UI thread, hides the
 * progress bar, restores the saved zoom limit, shows the bitmap and stops the animation. Its
 * onDataSourceReady callback shows a centred failure message and hides the image.
 */
package com.jalrafen.android.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.AbstractDataSource;
import com.facebook.imagepipeline.common.Priority;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.jalrafen.android.R;
import com.jalrafen.android.activities.AbstractBaseActivity;
import com.jalrafen.android.fresco.MYNImageUtils;
import com.jalrafen.android.fresco.utils.IBitmapDownloader;

import java.util.Map;

public class FullScreenImageView extends RelativeLayout {

    public CustomImageView imageView;
    public ProgressBar progressBar;
    /**
     * setUrl saves the image view's zoom limit here before locking zoom to 1.0, and the limit is
     * restored once the bitmap is shown.
     */
    private float maxZoom;
    public final Context context;
    public static final int DEFAULT_VALUE = 0;

    public FullScreenImageView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public FullScreenImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    /**
     * Both constructors call this. The image view is added first and the progress bar second, so
     * the bar draws on top of the image.
     */
    public void initViews() {
        imageView = new CustomImageView(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.margin_56dp);
        layoutParams.bottomMargin=getResources().getDimensionPixelSize(R.dimen.margin_81dp);

        imageView.setLayoutParams(layoutParams);
        addView(imageView);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        RelativeLayout.LayoutParams progressBarLayoutParams =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        progressBarLayoutParams.addRule(ALIGN_PARENT_TOP);
        progressBar.setLayoutParams(progressBarLayoutParams);
        progressBar.setIndeterminate(false);
        progressBar.setMax(100);
        // The bar starts at 2 of 100. This class never advances it and only hides it once a bitmap
        // is shown.
        progressBar.setProgress(2);
        addView(progressBar);
    }

    public void setUrl(String imageUrl) {
        // A null or empty URL returns at once and leaves the view unchanged.
        if (TextUtils.isEmpty(imageUrl))
            return;

        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        imageView.setVisibility(VISIBLE);

        // Passing false lets each child animation keep its own interpolator.
        AnimationSet animationSet = new AnimationSet(false);
        Animation animation = new AlphaAnimation(1.0f, 0.2f);
        animation.setDuration(1500);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        // Both animations run 1500 ms and reverse endlessly: opacity moves between 1.0 and 0.2
        // while the scale, below, moves between 100% and 95% about the centre. The pulse runs
        // until clearAnimation.
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        animationSet.addAnimation(animation);

        Animation scale = new ScaleAnimation(1.0f, 0.95f, 1.0f, 0.95f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setDuration(1500);
        scale.setInterpolator(new AccelerateDecelerateInterpolator());
        scale.setRepeatCount(Animation.INFINITE);
        scale.setRepeatMode(Animation.REVERSE);
        animationSet.addAnimation(scale);

        imageView.startAnimation(animationSet);

        // The current limit is saved before it is overwritten with 1.0, so the placeholder cannot
        // be zoomed.
        maxZoom = imageView.getMaxZoom();
        imageView.setMaxZoom(1.0f);
        imageView.setImageResource(R.drawable.icon_help_placeholder);

        FullScreenImageView.BitmapDownloader bitmapDownloader = new BitmapDownloader(imageUrl);

        Map<String, CloseableReference<CloseableImage>> imageRefMap = null;
        // The shared map exists only when the context is an AbstractBaseActivity. Otherwise every
        // call takes the prefetch path.
        if (context != null && context instanceof AbstractBaseActivity) {
            imageRefMap = ((AbstractBaseActivity) context).imageRefMap;
        }
        // A cached URL goes straight to onBitmapLoaded on the calling thread and takes the same
        // path as a fresh download.
        if (imageRefMap == null || !imageRefMap.containsKey(imageUrl)) {
            MYNImageUtils.prefetchBitmap(imageUrl, Priority.HIGH, context, bitmapDownloader);
        } else {
            bitmapDownloader.onBitmapLoaded(imageRefMap.get(imageUrl));
        }

    }

    /**
     * This is an inner class, so it reaches the outer view's context, imageView, progressBar and
     * maxZoom. setUrl creates one instance per call, tied to that call's URL.
     */
    public class BitmapDownloader implements IBitmapDownloader {

        private String imageUrl;
        public BitmapDownloader(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        @Override
        public final void onBitmapLoaded(CloseableReference<CloseableImage> closeableImageCloseableReference) {

            // On a null reference it returns early, leaving the placeholder, pulse and progress
            // bar as they were.
            if (closeableImageCloseableReference == null) {
                return;
            }

            // The clone must be taken before put. put returns the previous reference for this URL,
            // which closeSafely releases, and on a cache hit that previous reference is the very
            // one passed in, so the clone keeps the bitmap alive.
            CloseableReference<CloseableImage> imgRef = closeableImageCloseableReference.clone();
            Map<String, CloseableReference<CloseableImage>> imageRefMap = null;

            if (context != null && context instanceof AbstractBaseActivity) {
                imageRefMap = ((AbstractBaseActivity) context).imageRefMap;
                CloseableReference.closeSafely(imageRefMap.put(imageUrl, imgRef));
            }

            // The cast throws ClassCastException unless the decoded image is a CloseableBitmap.
            Bitmap bitmap = ((CloseableBitmap) imgRef.get()).getUnderlyingBitmap();

            if (bitmap == null || bitmap.isRecycled() || bitmap.getByteCount() == 0) {
                return;
            }

            if (bitmap.isRecycled() || bitmap.getByteCount() == 0) {
                return;
            }
            // Posting runs the view changes on the UI thread, whichever thread delivered this
            // callback.
            imageView.post(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(GONE);
                    // Zoom is reset before the saved limit is restored, so the new bitmap starts
                    // unzoomed.
                    imageView.resetZoom();
                    imageView.setMaxZoom(maxZoom);
                    imageView.setImageBitmap(bitmap);
                    imageView.setScaleType(ImageView.ScaleType.MATRIX);
                    imageView.clearAnimation();
                }
            });

        }

        @Override
        public final void onDataSourceReady(AbstractDataSource dataSource) {
            int errorString = R.string.image_loading_failure;
            TextView textView = new TextView(context);
            textView.setText(errorString);
            RelativeLayout.LayoutParams textLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            textLayoutParams.addRule(CENTER_IN_PARENT);
            textView.setLayoutParams(textLayoutParams);
            addView(textView);
            imageView.setVisibility(GONE);
        }
    }

    public CustomImageView getImageView() {
        return imageView;
    }

}
