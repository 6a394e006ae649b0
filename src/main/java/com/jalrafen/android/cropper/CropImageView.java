package com.jalrafen.android.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jalrafen.android.cropper.cropwindow.CropOverlayView;
import com.jalrafen.android.cropper.cropwindow.edge.Edge;
import com.jalrafen.android.cropper.util.ImageViewUtil;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows an image with a crop window over it and cuts out the part inside the window.
 */
public class CropImageView extends FrameLayout {

    public Bitmap mBitmap;
    public ImageView mImageView;
    public ImageView.ScaleType mScaleType = ImageView.ScaleType.FIT_CENTER;
    private final CropOverlayView mCropOverlayView;
    private boolean mBitmapChanged;
    private Rect mBitmapRect;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mImageView = new ImageView(context);
        mImageView.setScaleType(mScaleType);
        mImageView.setAdjustViewBounds(true);
        addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mCropOverlayView = new CropOverlayView(context);
        addView(mCropOverlayView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setImageBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        mBitmapChanged = true;
        mImageView.setImageBitmap(bitmap);
        requestLayout();
    }

    /**
     * Reads the image from a content or file uri; an image that cannot be read leaves the view
     * empty.
     */
    public void setImageUri(Uri uri) {
        try (InputStream stream = getContext().getContentResolver().openInputStream(uri)) {
            setImageBitmap(BitmapFactory.decodeStream(stream));
        } catch (IOException | SecurityException e) {
            setImageBitmap(null);
        }
    }

    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        mCropOverlayView.setAspectRatio(aspectRatioX, aspectRatioY);
    }

    public void setFixedAspectRatio(boolean fixedAspectRatio) {
        mCropOverlayView.setFixedAspectRatio(fixedAspectRatio);
    }

    /**
     * Places the crop window, in this view's coordinates.
     */
    public void setOverlayRect(Rect rect) {
        mCropOverlayView.setCropRect(rect);
    }

    /**
     * The crop window in the bitmap's coordinates.
     */
    public Rect getActualCropRect() {
        if (mBitmap == null) {
            return new Rect();
        }
        Rect displayed = ImageViewUtil.getBitmapRect(mBitmap, mImageView, mScaleType);
        float scaleX = mBitmap.getWidth() / (float) displayed.width();
        float scaleY = mBitmap.getHeight() / (float) displayed.height();
        int left = Math.max(0, (int) ((Edge.LEFT.getCoordinate() - displayed.left) * scaleX));
        int top = Math.max(0, (int) ((Edge.TOP.getCoordinate() - displayed.top) * scaleY));
        int right = Math.min(mBitmap.getWidth(), (int) ((Edge.RIGHT.getCoordinate() - displayed.left) * scaleX));
        int bottom = Math.min(mBitmap.getHeight(), (int) ((Edge.BOTTOM.getCoordinate() - displayed.top) * scaleY));
        return new Rect(left, top, Math.max(left + 1, right), Math.max(top + 1, bottom));
    }

    /**
     * The part of the image inside the crop window, or null without an image.
     */
    public Bitmap getCroppedImage() {
        if (mBitmap == null) {
            return null;
        }
        Rect rect = getActualCropRect();
        int width = Math.min(rect.width(), mBitmap.getWidth() - rect.left);
        int height = Math.min(rect.height(), mBitmap.getHeight() - rect.top);
        return Bitmap.createBitmap(mBitmap, rect.left, rect.top, width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if ((changed || mBitmapChanged) && mBitmap != null) {
            // A new image or a new displayed rect resets the crop window; a layout keeping the rect keeps the window.
            Rect bitmapRect = ImageViewUtil.getBitmapRect(mBitmap, mImageView, mScaleType);
            if (mBitmapChanged || !bitmapRect.equals(mBitmapRect)) {
                mBitmapRect = bitmapRect;
                mCropOverlayView.setBitmapRect(bitmapRect);
            }
            mBitmapChanged = false;
        }
    }
}
