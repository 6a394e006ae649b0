/*
 * Draws a white 4-pixel outline around the latest barcode. A tracker can call updateItem off the
 * UI thread while draw runs on it.
 */
package com.jalrafen.android.barcodeCapture;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.google.android.gms.vision.barcode.Barcode;

/**
 * Outlines one detected barcode on the overlay.
 */
public class BarcodeGraphic extends GraphicOverlay.Graphic {

    private final Paint rectPaint;
    /**
     * volatile so that draw sees the barcode that updateItem last stored, even when the two run on
     * different threads.
     */
    private volatile Barcode barcode;

    public BarcodeGraphic(GraphicOverlay overlay) {
        super(overlay);
        rectPaint = new Paint();
        rectPaint.setColor(Color.WHITE);
        rectPaint.setStyle(Paint.Style.STROKE);
        rectPaint.setStrokeWidth(4.0f);
    }

    public Barcode getBarcode() {
        return barcode;
    }

    public void updateItem(Barcode barcode) {
        this.barcode = barcode;
        // postInvalidate can be called from any thread and asks for a redraw with the new barcode.
        postInvalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        // A single read, so the null checks and the drawing use the same barcode even if
        // updateItem replaces it in between.
        Barcode current = barcode;
        if (current == null || current.getBoundingBox() == null) {
            return;
        }
        // The box is copied, then each edge is mapped through the overlay's scaleX and scaleY into
        // view coordinates.
        RectF rect = new RectF(current.getBoundingBox());
        rect.left = scaleX(rect.left);
        rect.top = scaleY(rect.top);
        rect.right = scaleX(rect.right);
        rect.bottom = scaleY(rect.bottom);
        canvas.drawRect(rect, rectPaint);
    }
}
