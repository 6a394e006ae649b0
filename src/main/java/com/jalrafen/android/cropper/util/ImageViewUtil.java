package com.jalrafen.android.cropper.util;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;

/**
 * Where an image view shows its bitmap.
 */
public class ImageViewUtil {

    /**
     * The bitmap's bounds inside the view: the whole view for FIT_XY, otherwise the bitmap scaled
     * to fit and centred.
     */
    public static Rect getBitmapRect(Bitmap bitmap, View view, ImageView.ScaleType scaleType) {
        int viewWidth = view.getWidth();
        int viewHeight = view.getHeight();
        if (scaleType == ImageView.ScaleType.FIT_XY || bitmap == null) {
            return new Rect(0, 0, viewWidth, viewHeight);
        }
        double scale = Math.min(viewWidth / (double) bitmap.getWidth(), viewHeight / (double) bitmap.getHeight());
        int width = (int) Math.round(bitmap.getWidth() * scale);
        int height = (int) Math.round(bitmap.getHeight() * scale);
        int left = (viewWidth - width) / 2;
        int top = (viewHeight - height) / 2;
        return new Rect(left, top, left + width, top + height);
    }
}
