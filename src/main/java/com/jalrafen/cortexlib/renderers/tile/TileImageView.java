/*
 * Downloads a bitmap from a URL through the image pipeline and shows it under the background rules
 * of the tile's TileStyle. setImageUrl starts the download; onSuccess clones the pipeline
 * reference, keeps it in imageRefList and hands the bitmap to onBitmapReceived, which on the UI
 * scheduler applies the size matrix and repeat modes and sets the bitmap as background or image. A
 * later UI task, releaseRefsBefore, closes older held references whose bitmaps are no longer on
 * screen.
 */
package com.jalrafen.cortexlib.renderers.tile;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.AbstractDataSource;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.common.Priority;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.jalrafen.android.commons.MYNSchedulars;
import com.jalrafen.android.fresco.MYNImageUtils;
import com.jalrafen.android.fresco.utils.IBitmapDownloader;
import com.jalrafen.cortexlib.renderers.tile.models.BackgroundPosition;
import com.jalrafen.cortexlib.renderers.tile.models.BackgroundRepeat;
import com.jalrafen.cortexlib.renderers.tile.models.BackgroundSize;
import com.jalrafen.cortexlib.renderers.tile.models.TileProps;
import com.jalrafen.cortexlib.renderers.tile.models.TileStyle;

import java.util.ArrayList;

/**
 * Draws and scales an image from given URL and applies the background styles.
 */
public class TileImageView extends ImageView implements IBitmapDownloader {
    private static final String TAG = TileImageView.class.getSimpleName();

    /**
     * Read each time a bitmap is shown; while null, the bitmap is shown as a plain image with no
     * matrix or repeat.
     */
    private TileProps tileProps;
    /**
     * Holds the cloned image references so the bitmaps stay valid while shown. Once a newer load
     * has been shown, older references whose bitmaps are no longer shown are closed.
     */
    private ArrayList<CloseableReference<CloseableImage>> imageRefList = new ArrayList<CloseableReference<CloseableImage>>();

    private Context context;

    public TileImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public TileImageView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public TileImageView(Context context) {
        this(context, null);
    }

    public TileProps getTileProps() {
        return tileProps;
    }

    public void setTileProps(TileProps tileProps) {
        this.tileProps = tileProps;
    }

    /**
     * Null or empty URLs are ignored and leave the current image in place; otherwise the download
     * runs at high priority and reports back through this view's callbacks.
     */
    public void setImageUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            MYNImageUtils.downloadBitmap(
                    url, Priority.HIGH, context, this
            );
        }
    }

    /**
     * Returns {@code true} if repeating was applied
     */
    private boolean applyImageRepeat(BitmapDrawable bitmapDrawable) {
        // Repeat applies only when the style names a value other than NO_REPEAT; the return value
        // depends on this guard alone, not on which case below ran.
        if (tileProps != null && tileProps.style != null && bitmapDrawable != null
                && ((TileStyle) tileProps.style).backgroundRepeat != null
                && ((TileStyle)tileProps.style).backgroundRepeat != BackgroundRepeat.NO_REPEAT
                ) {
            TileStyle tileStyle = (TileStyle) tileProps.style;
            switch (tileStyle.backgroundRepeat) {
                case REPEAT:
                    bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                    break;
                // REPEAT_X and REPEAT_Y set one axis and leave the other at the drawable's
                // default.
                case REPEAT_X:
                    bitmapDrawable.setTileModeX(Shader.TileMode.REPEAT);
                    break;
                case REPEAT_Y:
                    bitmapDrawable.setTileModeY(Shader.TileMode.REPEAT);
                    break;
            }
            return true;
        }
        return false;
    }

    /**
     * Applies the matrix on given bitmap drawable
     */
    private void applyImageMatrix(BitmapDrawable bitmapDrawable) {
        // A null backgroundSize or CONTAIN skips the matrix and leaves the scale type as it was;
        // any other size scales the bitmap to cover the whole view.
        if (tileProps != null && tileProps.style != null && bitmapDrawable != null
                && ((TileStyle) tileProps.style).backgroundSize != null
                && ((TileStyle) tileProps.style).backgroundSize != BackgroundSize.CONTAIN) {

            TileStyle tileStyle = (TileStyle) tileProps.style;


            // initialize the height and width for view
            int vwidth = getWidth() - getPaddingLeft() - getPaddingRight();
            // Uses the view's current size less padding, so the result depends on the view having
            // been laid out when the bitmap arrives.
            int vheight = getHeight() - getPaddingTop() - getPaddingBottom();
            // init width for drawable
            int dwidth = bitmapDrawable.getIntrinsicWidth();
            int dheight = bitmapDrawable.getIntrinsicHeight();


            float scale = 1.0f;
            float dx = 0, dy = 0;

            Matrix matrix = new Matrix();
            // The CENTER default is written back into the shared style, so later reads of this
            // style see CENTER too.
            if (tileStyle.backgroundPosition == null) {
                tileStyle.backgroundPosition = BackgroundPosition.CENTER;
            }
            // ImageView applies the image matrix set below only while the scale type is MATRIX.
            setScaleType(ScaleType.MATRIX);
            // based on the position of background
            switch (tileStyle.backgroundPosition) {
                // LEFT and RIGHT are handled exactly as CENTER. An image proportionally wider than
                // the view is scaled to the view's height and the overflow split evenly in x,
                // otherwise scaled to the width and split in y; e.g. a 400 by 200 view and an 800
                // by 200 image give scale 1 and dx = (400 - 800) * 0.5 = -200.
                case CENTER:
                case LEFT:
                case RIGHT:
                    // scale the image so that it fills the view
                    if (dwidth * vheight > vwidth * dheight) {
                        scale = (float) vheight / (float) dheight;
                        dx = (vwidth - dwidth * scale) * 0.5f;
                    } else {
                        scale = (float) vwidth / (float) dwidth;
                        dy = (vheight - dheight * scale) * 0.5f;
                    }
                    break;
                // Factor 1.0 shifts by the whole overflow, lining up the image's right or bottom
                // edge with the view's, so the same image gets dx = -400; the TOP group's factor 0
                // keeps dx and dy at 0, lining up the left or top edge.
                case BOTTOM:
                case BOTTOM_LEFT:
                case BOTTOM_RIGHT:
                    if (dwidth * vheight > vwidth * dheight) {
                        scale = (float) vheight / (float) dheight;
                        dx = (vwidth - dwidth * scale) * 1.0f;
                    } else {
                        scale = (float) vwidth / (float) dwidth;
                        dy = (vheight - dheight * scale) * 1.0f;
                    }
                    break;
                case TOP:
                case TOP_LEFT:
                case TOP_RIGHT:
                    if (dwidth * vheight > vwidth * dheight) {
                        scale = (float) vheight / (float) dheight;
                        dx = (vwidth - dwidth * scale) * 0.0f;
                    } else {
                        scale = (float) vwidth / (float) dwidth;
                        dy = (vheight - dheight * scale) * 0.0f;
                    }
                    break;
            }
            // Scaling comes first and the translation is added after it, so dx and dy are in view
            // pixels and are not scaled.
            matrix.setScale(scale, scale);
            matrix.postTranslate(dx, dy);
            Log.d(TAG, "matrix:" + matrix.toString());
            setImageMatrix(matrix);

        }
    }

    /**
     * Null or recycled bitmaps are dropped; the view changes are posted to the UI scheduler
     * instead of being made on the calling thread.
     */
    public void onBitmapReceived(final Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        MYNSchedulars.getUiSchedular().post(new Runnable() {
            @Override
            public void run() {
                BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bitmap);

                applyImageMatrix(bitmapDrawable);

                boolean repeatApplied = applyImageRepeat(bitmapDrawable);

                // A repeating bitmap becomes the background, whose bounds span the whole view, so
                // its tile modes fill the view; otherwise it becomes the image drawable and
                // follows the matrix.
                if (repeatApplied) {
                    // setBackground exists only from API 16 (JELLY_BEAN), so older versions use
                    // setBackgroundDrawable.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        setBackgroundDrawable(bitmapDrawable);
                    } else {
                        setBackground(bitmapDrawable);
                    }
                } else {
                    setImageDrawable(bitmapDrawable);
                }

            }
        });
    }

    /**
     * A failed load changes nothing: the view keeps what it showed and nothing is added to
     * imageRefList.
     */
    @Override
    public void onFailure(AbstractDataSource<CloseableReference<CloseableImage>> dataSource) {
    }

    /**
     * The clone is this view's own reference and keeps the bitmap valid until releaseRefsBefore
     * closes it; the list is locked here and in releaseRefsBefore, which runs as a posted UI task.
     */
    @Override
    public void onSuccess(CloseableReference<CloseableImage> imageReference) {
        if (imageReference != null) {
            CloseableReference<CloseableImage> imageRef = imageReference.clone();

            // holding a reference to the clone
            synchronized (imageRefList) {
                imageRefList.add(imageRef);
            }

            CloseableImage image = imageRef.get();
            // Expects the image to be a CloseableBitmap; the cast throws for any other kind.
            final Bitmap bitm = ((CloseableBitmap) image).getUnderlyingBitmap();

            onBitmapReceived(bitm);

            final CloseableReference<CloseableImage> latestRef = imageRef;
            // Posted after onBitmapReceived's display task, so when tasks run in posting order the
            // release step sees the new bitmap already set.
            MYNSchedulars.getUiSchedular().post(new Runnable() {
                @Override
                public void run() {
                    releaseRefsBefore(latestRef, bitm);
                }
            });
        }
    }

    /**
     * Closes entries older than latest whose bitmap is not on screen, keeping any still shown as
     * image or background. Entries after latest, from newer loads, are left alone, and since
     * latest is found by identity, an index of -1 when it is absent makes the closing loop run
     * zero times.
     */
    private void releaseRefsBefore(CloseableReference<CloseableImage> latest, Bitmap latestBitmap) {
        Bitmap shownImage = getDrawable() instanceof BitmapDrawable
                ? ((BitmapDrawable) getDrawable()).getBitmap() : null;
        Bitmap shownBackground = getBackground() instanceof BitmapDrawable
                ? ((BitmapDrawable) getBackground()).getBitmap() : null;
        synchronized (imageRefList) {
            int index = -1;
            for (int i = 0; i < imageRefList.size(); i++) {
                if (imageRefList.get(i) == latest) {
                    index = i;
                    break;
                }
            }
            // Walking from the end toward 0 lets remove(i) run without shifting entries not yet
            // visited; e.g. with [A, B, C], C latest and B's bitmap the background, A is closed
            // and B kept.
            for (int i = index - 1; i >= 0; i--) {
                CloseableReference<CloseableImage> ref = imageRefList.get(i);
                CloseableImage held = ref.get();
                Bitmap heldBitmap = held instanceof CloseableBitmap
                        ? ((CloseableBitmap) held).getUnderlyingBitmap() : null;
                // A held bitmap equal to latestBitmap is closed because latest keeps that bitmap
                // alive. An entry whose image is not a bitmap yields null, which matches an empty
                // image or background slot and is then kept.
                if (heldBitmap == latestBitmap
                        || (heldBitmap != shownImage && heldBitmap != shownBackground)) {
                    imageRefList.remove(i);
                    CloseableReference.closeSafely(ref);
                }
            }
        }
    }
}
