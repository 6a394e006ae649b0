/*
 * Keeps the ImageView's matrix set so that the drawable covers the crop window at every step.
 * update() builds a base matrix that just covers the window and centres the image on it, and
 * records that scale as minScale. The detector calls onScale, onDrag and onFling, which
 * post-multiply the matrix. applyMatrix() then shifts the image back so that no gap opens inside
 * the window, and shows the result. getCroppedImage() maps the window back through the inverse
 * matrix to cut the bitmap. onTouch feeds every event to the detector and stops a running fling
 * when a new press starts.
 */
package com.jalrafen.android.imagecrop.photoview;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.jalrafen.android.imagecrop.photoview.gestures.FroyoGestureDetector;
import com.jalrafen.android.imagecrop.photoview.gestures.OnGestureListener;
import com.jalrafen.android.imagecrop.photoview.scrollerproxy.GingerScroller;

/**
 * Pinch-zoom and drag for an ImageView (matrix scale type). The image always covers the crop
 * window given by IGetImageBounds (or the view, without one), and getCroppedImage() cuts the
 * bitmap under that window.
 */
public class PhotoViewAttacher implements View.OnTouchListener, OnGestureListener {

    /** The crop window, in the view's coordinates. */
    public interface IGetImageBounds {
        Rect getImageBounds();
    }

    /**
     * Zoom ceiling relative to the cover-fit scale, so the image can grow to at most four times
     * minScale.
     */
    private static final float MAX_ZOOM = 4f;

    private final ImageView imageView;
    private final Matrix matrix = new Matrix();
    private final FroyoGestureDetector gestureDetector;
    private GingerScroller flingScroller;
    private IGetImageBounds boundsListener;
    /**
     * Scale at which the drawable just covers the window. It is set by update() and stays 1 until
     * then, and onScale uses it as the floor.
     */
    private float minScale = 1f;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        // setImageMatrix only takes effect when the scale type is MATRIX.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setOnTouchListener(this);
        gestureDetector = new FroyoGestureDetector(imageView.getContext());
        // The detector reports its gestures back to this object's onScale, onDrag and onFling.
        gestureDetector.listener = this;
    }

    public void onScale(float factor, float focusX, float focusY) {
        float current = getScale();
        // The matrix only ever gets uniform scales and translations, so MSCALE_X is the whole
        // scale. Example: minScale 0.5, current 1.8 and factor 1.5 give 2.7, which is clamped to
        // 2.0; the matrix is then scaled by 2.0/1.8 about the focus point.
        float target = Math.max(minScale, Math.min(current * factor, minScale * MAX_ZOOM));
        matrix.postScale(target / current, target / current, focusX, focusY);
        applyMatrix();
    }

    public void onDrag(float dx, float dy) {
        // Drags are dropped while the detector reports a gesture in progress, and this also holds
        // for fling steps.
        if (gestureDetector.isInProgress()) return;
        matrix.postTranslate(dx, dy);
        applyMatrix();
    }

    /** Carries the image on after a fling (velocities negated by the detector). */
    public void onFling(float velocityX, float velocityY) {
        // Each fling gets a new scroller, and replacing the field makes the runnable of any older
        // fling stop at its identity check.
        flingScroller = new GingerScroller(imageView.getContext());
        // The fling starts at 0,0 with unbounded limits because only the change in position
        // between frames is used.
        flingScroller.scroller.fling(0, 0, Math.round(-velocityX), Math.round(-velocityY),
                Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE);
        final GingerScroller scroller = flingScroller;
        imageView.post(new Runnable() {
            private int lastX, lastY;

            @Override
            public void run() {
                // Stops once a newer fling has replaced this one or the scroller has no more
                // offset, as after forceFinished() from onTouch.
                if (scroller != flingScroller || !scroller.computeScrollOffset()) return;
                // Each frame's movement is fed through onDrag, so applyMatrix() keeps the window
                // covered during a fling too.
                onDrag(scroller.getCurrentX() - lastX, scroller.getCurrentY() - lastY);
                lastX = scroller.getCurrentX();
                lastY = scroller.getCurrentY();
                // Runs again on the next animation frame until the check above ends it.
                imageView.postOnAnimation(this);
            }
        });
    }

    public void setImageBoundsListener(IGetImageBounds listener) {
        boundsListener = listener;
        // Refits at once, so the image covers the new window.
        update();
    }

    /** Fits the current drawable to cover the crop window, centred on it. */
    public void update() {
        Drawable d = imageView.getDrawable();
        RectF window = getWindow();
        // Nothing can be fitted without a drawable, a laid-out window, or a positive intrinsic
        // size.
        if (d == null || window == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        float dw = d.getIntrinsicWidth();
        float dh = d.getIntrinsicHeight();
        // Taking the larger ratio makes both sides cover the window. Example: a 300x300 window and
        // a 600x400 image give max(0.5, 0.75) = 0.75, so the image is 450x300 and is offset by
        // (-75, 0).
        minScale = Math.max(window.width() / dw, window.height() / dh);
        // Reset drops any earlier zoom and pan.
        matrix.reset();
        matrix.postScale(minScale, minScale);
        matrix.postTranslate(window.centerX() - dw * minScale / 2f, window.centerY() - dh * minScale / 2f);
        applyMatrix();
    }

    public Bitmap getCroppedImage() {
        Drawable d = imageView.getDrawable();
        RectF window = getWindow();
        if (!(d instanceof BitmapDrawable) || window == null) {
            return null;
        }
        Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
        Matrix inverse = new Matrix();
        // The inverse turns view coordinates back into drawable coordinates, so the window maps
        // onto the drawable's own rectangle.
        matrix.invert(inverse);
        RectF src = new RectF(window);
        inverse.mapRect(src);
        // Rounds the mapped rectangle and clamps it to the bitmap's bounds.
        int left = Math.max(0, Math.round(src.left));
        int top = Math.max(0, Math.round(src.top));
        int right = Math.min(bitmap.getWidth(), Math.round(src.right));
        int bottom = Math.min(bitmap.getHeight(), Math.round(src.bottom));
        // Returns null when the window lies outside the bitmap.
        if (right <= left || bottom <= top) {
            return null;
        }
        return Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A new press halts any running fling, so the image stops under the finger.
        if (event.getAction() == MotionEvent.ACTION_DOWN && flingScroller != null) flingScroller.forceFinished();
        gestureDetector.onTouchEvent(event);
        // Consuming every event lets the detector see whole gesture sequences.
        return true;
    }

    private float getScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * The crop window is the listener's rectangle when it is non-empty, otherwise the whole view;
     * it is null before layout gives the view a size.
     */
    private RectF getWindow() {
        if (boundsListener != null) {
            Rect r = boundsListener.getImageBounds();
            if (r != null && !r.isEmpty()) {
                return new RectF(r);
            }
        }
        if (imageView.getWidth() == 0 || imageView.getHeight() == 0) {
            return null;
        }
        return new RectF(0, 0, imageView.getWidth(), imageView.getHeight());
    }

    /** Keeps the image over the whole crop window, then shows the matrix. */
    private void applyMatrix() {
        Drawable d = imageView.getDrawable();
        RectF window = getWindow();
        if (d != null && window != null) {
            // Because the scale is never below minScale, the image is at least as large as the
            // window, so correcting one edge cannot expose the opposite one. Example: image.left
            // 20 against window.left 0 gives dx = -20.
            RectF image = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            matrix.mapRect(image);
            float dx = 0;
            float dy = 0;
            if (image.left > window.left) dx = window.left - image.left;
            else if (image.right < window.right) dx = window.right - image.right;
            if (image.top > window.top) dy = window.top - image.top;
            else if (image.bottom < window.bottom) dy = window.bottom - image.bottom;
            matrix.postTranslate(dx, dy);
        }
        // The matrix is shown even when there is no drawable or window to clamp against.
        imageView.setImageMatrix(matrix);
    }
}
