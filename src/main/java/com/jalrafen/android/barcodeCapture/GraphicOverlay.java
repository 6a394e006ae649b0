/*
 * Keeps a lock-guarded list of graphics and draws them in insertion order over the preview.
 * Graphics map preview coordinates to view pixels through scaleX and scaleY. onDraw recomputes the
 * scale factors from the view size and the size given to setCameraInfo, so they stay 1 until both
 * are known. Every change posts an invalidate, so drawing happens on the UI thread.
 */
package com.jalrafen.android.barcodeCapture;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws graphics over the camera preview, in preview coordinates scaled to this view.
 */
public class GraphicOverlay<T extends GraphicOverlay.Graphic> extends View {

    private final Object lock = new Object();
    private final List<T> graphics = new ArrayList<>();
    private int previewWidth;
    private int previewHeight;
    /**
     * Example: a view 800 wide over a 1600-wide preview gives 0.5, so scaleX(400) returns 200.
     */
    private float widthScaleFactor = 1.0f;
    private float heightScaleFactor = 1.0f;

    /**
     * One item drawn on the overlay.
     */
    public abstract static class Graphic {
        private final GraphicOverlay overlay;

        public Graphic(GraphicOverlay overlay) {
            this.overlay = overlay;
        }

        public abstract void draw(Canvas canvas);

        /**
         * Uses the factor from the most recent onDraw.
         */
        public float scaleX(float horizontal) {
            return horizontal * overlay.widthScaleFactor;
        }

        public float scaleY(float vertical) {
            return vertical * overlay.heightScaleFactor;
        }

        public void postInvalidate() {
            overlay.postInvalidate();
        }
    }

    public GraphicOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void clear() {
        synchronized (lock) {
            graphics.clear();
        }
        // Called outside the lock; postInvalidate may be called from any thread.
        postInvalidate();
    }

    public void add(T graphic) {
        synchronized (lock) {
            graphics.add(graphic);
        }
        postInvalidate();
    }

    public void remove(T graphic) {
        synchronized (lock) {
            graphics.remove(graphic);
        }
        postInvalidate();
    }

    /**
     * The oldest graphic still shown, or null.
     */
    public T getFirstGraphic() {
        synchronized (lock) {
            // Index 0 is the oldest because add appends.
            return graphics.isEmpty() ? null : graphics.get(0);
        }
    }

    public void setCameraInfo(int previewWidth, int previewHeight) {
        synchronized (lock) {
            this.previewWidth = previewWidth;
            this.previewHeight = previewHeight;
        }
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        synchronized (lock) {
            // Until a preview size is set, the previous factors are kept.
            if (previewWidth != 0 && previewHeight != 0) {
                widthScaleFactor = (float) getWidth() / (float) previewWidth;
                heightScaleFactor = (float) getHeight() / (float) previewHeight;
            }
            // Drawn while holding the lock, so add or remove cannot change the list mid-loop.
            for (T graphic : graphics) {
                graphic.draw(canvas);
            }
        }
    }
}
