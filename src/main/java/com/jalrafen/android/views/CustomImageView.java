/*
 * Lets the user pinch-zoom and pan an image through one Matrix. fitImage resets that matrix to a
 * centred fit whenever the drawable or the view size changes. The scale listener multiplies it
 * within [MIN_ZOOM, maxZoom], and onTouchEvent pans it with one finger while zoomed. currentZoom
 * is measured relative to the fitted scale, and the matrix reaches the view only in MATRIX scale
 * type; other scale types show and handle touches as a plain image view.
 */
package com.jalrafen.android.views;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view the user can zoom with two fingers (up to the maximum zoom) and pan while zoomed.
 * Zooming works on the MATRIX scale type.
 */
public class CustomImageView extends AppCompatImageView {

    private static final float MIN_ZOOM = 1.0f;

    private final Matrix zoomMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private float maxZoom = 3.0f;
    private float currentZoom = MIN_ZOOM;
    private float lastX;
    private float lastY;

    public CustomImageView(Context context) {
        this(context, null);
    }

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // Clamps the zoom and rescales the step to what is left. For example, currentZoom
                // 2.5 times a factor of 1.5 gives 3.75, which is clamped to 3.0, so the factor
                // becomes 1.2. This keeps currentZoom and the matrix in step.
                float zoom = Math.max(MIN_ZOOM, Math.min(maxZoom, currentZoom * factor));
                factor = zoom / currentZoom;
                currentZoom = zoom;
                // Scaling about the focus point keeps the spot between the fingers still.
                zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
    }

    public float getMaxZoom() {
        return maxZoom;
    }

    public void setMaxZoom(float maxZoom) {
        // A lower maximum does not shrink a zoom that is already larger; it applies from the next
        // scale event.
        this.maxZoom = maxZoom;
    }

    /**
     * Back to the whole image fitted in the view.
     */
    public void resetZoom() {
        currentZoom = MIN_ZOOM;
        fitImage();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The super constructor can set a drawable before this class's fields exist.
        if (zoomMatrix == null) {
            return;
        }
        currentZoom = MIN_ZOOM;
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zoomed image keeps its matrix when the view is resized; only the unzoomed image is
        // refitted.
        if (currentZoom == MIN_ZOOM) {
            fitImage();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getScaleType() != ScaleType.MATRIX) {
            return super.onTouchEvent(event);
        }
        // The detector sees every event first, so isInProgress below reflects a running pinch.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Pans only with a single finger and only while zoomed in. The shift is the raw
                // finger movement since the last event.
                if (!scaleDetector.isInProgress() && currentZoom > MIN_ZOOM) {
                    zoomMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    applyMatrix();
                }
                // The last position is updated on every move, even during a pinch, so a pan that
                // follows a pinch starts without a jump.
                lastX = event.getX();
                lastY = event.getY();
                break;
            default:
                break;
        }
        // While zoomed the view keeps the gesture, so a pager does not take it.
        getParent().requestDisallowInterceptTouchEvent(currentZoom > MIN_ZOOM);
        return true;
    }

    /**
     * With no drawable, a zero-sized view or a drawable without an intrinsic size, the matrix
     * stays at identity.
     */
    private void fitImage() {
        Drawable drawable = getDrawable();
        zoomMatrix.reset();
        if (drawable != null && getWidth() > 0 && getHeight() > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            // This is the fit-centre scale. For example, a 1000x500 view with a 2000x2000 image
            // gives min(0.5, 0.25) = 0.25. The image is then 500x500 and is shifted by (250, 0).
            float scale = Math.min(getWidth() / (float) drawable.getIntrinsicWidth(),
                    getHeight() / (float) drawable.getIntrinsicHeight());
            zoomMatrix.postScale(scale, scale);
            zoomMatrix.postTranslate((getWidth() - drawable.getIntrinsicWidth() * scale) / 2f,
                    (getHeight() - drawable.getIntrinsicHeight() * scale) / 2f);
        }
        applyMatrix();
    }

    private void applyMatrix() {
        if (getScaleType() == ScaleType.MATRIX) {
            setImageMatrix(zoomMatrix);
        }
    }
}
