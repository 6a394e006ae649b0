/*
 * Dims the image outside a crop window and moves or resizes that window by touch, keeping it
 * inside bitmapRect, the image's bounds in view coordinates. The window's sides are stored in the
 * Edge constants, which CropImageView also reads to cut the bitmap, so their coordinates are
 * shared by every user. Changing the bounds, the aspect ratio or the fixed flag resets the window.
 * With a fixed ratio the edges cannot be dragged and the window can only be moved.
 */
package com.jalrafen.android.cropper.cropwindow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.jalrafen.android.cropper.cropwindow.edge.Edge;

/**
 * Dims the image outside the crop window and lets the user move the window or drag its edges
 * within the image's bounds.
 */
public class CropOverlayView extends View {

    /**
     * A touch within this distance of a side grabs that side.
     */
    private static final float TOUCH_SLOP_PX = 48f;

    private final Paint borderPaint = new Paint();
    private final Paint backgroundPaint = new Paint();
    /**
     * Empty until setBitmapRect is called, so a reset before then collapses the window to zero
     * size.
     */
    private Rect bitmapRect = new Rect();
    private boolean fixedAspectRatio;
    private int aspectRatioX = 1;
    private int aspectRatioY = 1;
    /**
     * dragged and moving are set on ACTION_DOWN and cleared on any action other than down or move.
     */
    private Edge dragged;
    private boolean moving;
    private float lastX;
    private float lastY;

    public CropOverlayView(Context context) {
        super(context);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(3f);
        backgroundPaint.setColor(0xB0000000);
    }

    /**
     * The image's bounds; the crop window starts over the whole image.
     */
    public void setBitmapRect(Rect bitmapRect) {
        this.bitmapRect = bitmapRect;
        resetCropWindow();
    }

    public void setFixedAspectRatio(boolean fixedAspectRatio) {
        this.fixedAspectRatio = fixedAspectRatio;
        resetCropWindow();
    }

    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        // A non-positive part keeps the old ratio, but the window is still reset.
        if (aspectRatioX > 0 && aspectRatioY > 0) {
            this.aspectRatioX = aspectRatioX;
            this.aspectRatioY = aspectRatioY;
        }
        resetCropWindow();
    }

    /**
     * Places the crop window, kept inside the image.
     */
    public void setCropRect(Rect rect) {
        // Each side is clamped to the image, and the aspect ratio is not enforced here.
        Edge.LEFT.setCoordinate(Math.max(rect.left, bitmapRect.left));
        Edge.TOP.setCoordinate(Math.max(rect.top, bitmapRect.top));
        Edge.RIGHT.setCoordinate(Math.min(rect.right, bitmapRect.right));
        Edge.BOTTOM.setCoordinate(Math.min(rect.bottom, bitmapRect.bottom));
        invalidate();
    }

    private void resetCropWindow() {
        float left = bitmapRect.left;
        float top = bitmapRect.top;
        float right = bitmapRect.right;
        float bottom = bitmapRect.bottom;
        if (fixedAspectRatio && bitmapRect.width() > 0 && bitmapRect.height() > 0) {
            float ratio = aspectRatioX / (float) aspectRatioY;
            // Example: bounds 1000x500 with ratio 1:1 is wider, giving width 500, left 250, right
            // 750 and full height; 400x800 goes to the else branch and gives height 400, top 200,
            // bottom 600.
            if (bitmapRect.width() / (float) bitmapRect.height() > ratio) {
                float width = bitmapRect.height() * ratio;
                left = bitmapRect.centerX() - width / 2;
                right = left + width;
            } else {
                float height = bitmapRect.width() / ratio;
                top = bitmapRect.centerY() - height / 2;
                bottom = top + height;
            }
        }
        Edge.LEFT.setCoordinate(left);
        Edge.TOP.setCoordinate(top);
        Edge.RIGHT.setCoordinate(right);
        Edge.BOTTOM.setCoordinate(bottom);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = Edge.LEFT.getCoordinate();
        float top = Edge.TOP.getCoordinate();
        float right = Edge.RIGHT.getCoordinate();
        float bottom = Edge.BOTTOM.getCoordinate();
        // Four bands above, below, left and right of the window cover the image without
        // overlapping.
        canvas.drawRect(bitmapRect.left, bitmapRect.top, bitmapRect.right, top, backgroundPaint);
        canvas.drawRect(bitmapRect.left, bottom, bitmapRect.right, bitmapRect.bottom, backgroundPaint);
        canvas.drawRect(bitmapRect.left, top, left, bottom, backgroundPaint);
        canvas.drawRect(right, top, bitmapRect.right, bottom, backgroundPaint);
        canvas.drawRect(left, top, right, bottom, borderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A fixed ratio turns off edge dragging so the shape cannot change.
                dragged = fixedAspectRatio ? null : nearEdge(x, y);
                // Moving starts only for a touch strictly inside the window and not near a side.
                moving = dragged == null && x > Edge.LEFT.getCoordinate() && x < Edge.RIGHT.getCoordinate()
                        && y > Edge.TOP.getCoordinate() && y < Edge.BOTTOM.getCoordinate();
                lastX = x;
                lastY = y;
                // Returning false for a touch outside the window lets it pass through, and the
                // rest of that gesture does not come here.
                return dragged != null || moving;
            case MotionEvent.ACTION_MOVE:
                if (dragged != null) {
                    dragEdge(dragged, x, y);
                } else if (moving) {
                    moveWindow(x - lastX, y - lastY);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            default:
                dragged = null;
                moving = false;
                return true;
        }
    }

    private Edge nearEdge(float x, float y) {
        // Left and right are checked first, so near a corner the side edge is chosen over top or
        // bottom.
        if (y > Edge.TOP.getCoordinate() && y < Edge.BOTTOM.getCoordinate()) {
            if (Math.abs(x - Edge.LEFT.getCoordinate()) < TOUCH_SLOP_PX) return Edge.LEFT;
            if (Math.abs(x - Edge.RIGHT.getCoordinate()) < TOUCH_SLOP_PX) return Edge.RIGHT;
        }
        if (x > Edge.LEFT.getCoordinate() && x < Edge.RIGHT.getCoordinate()) {
            if (Math.abs(y - Edge.TOP.getCoordinate()) < TOUCH_SLOP_PX) return Edge.TOP;
            if (Math.abs(y - Edge.BOTTOM.getCoordinate()) < TOUCH_SLOP_PX) return Edge.BOTTOM;
        }
        return null;
    }

    private void dragEdge(Edge edge, float x, float y) {
        int min = Edge.MIN_CROP_LENGTH_PX;
        switch (edge) {
            case LEFT:
                // The edge stays inside the image and at least MIN_CROP_LENGTH_PX from the
                // opposite side.
                edge.setCoordinate(Math.max(bitmapRect.left, Math.min(x, Edge.RIGHT.getCoordinate() - min)));
                break;
            case RIGHT:
                edge.setCoordinate(Math.min(bitmapRect.right, Math.max(x, Edge.LEFT.getCoordinate() + min)));
                break;
            case TOP:
                edge.setCoordinate(Math.max(bitmapRect.top, Math.min(y, Edge.BOTTOM.getCoordinate() - min)));
                break;
            default:
                edge.setCoordinate(Math.min(bitmapRect.bottom, Math.max(y, Edge.TOP.getCoordinate() + min)));
                break;
        }
    }

    private void moveWindow(float dx, float dy) {
        // The shift is clamped so the whole window stays inside; for example, with the image right
        // at 1000 and the window right at 950, dx 80 becomes 50. The window size never changes.
        dx = Math.max(bitmapRect.left - Edge.LEFT.getCoordinate(), Math.min(dx, bitmapRect.right - Edge.RIGHT.getCoordinate()));
        dy = Math.max(bitmapRect.top - Edge.TOP.getCoordinate(), Math.min(dy, bitmapRect.bottom - Edge.BOTTOM.getCoordinate()));
        Edge.LEFT.offset(dx);
        Edge.RIGHT.offset(dx);
        Edge.TOP.offset(dy);
        Edge.BOTTOM.offset(dy);
    }
}
