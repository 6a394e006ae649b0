/*
 * Binds ten view fields of an ImageCropActivity to views looked up by id in a given root view, and
 * clears them again in unbind. The constructor does each lookup through Butterknife's Utils
 * helpers, which throw if a required view is absent or, for the typed form, of another class; the
 * quoted "field '...'" text is what that error names. unbind nulls the same ten fields and the
 * stored target, so the pair must be called in order: bind once, unbind once.
 */
package com.jalrafen.android.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrafen.android.R;
import com.jalrafen.android.imagecrop.cropoverlay.CropOverlayView;
import com.jalrafen.android.imagecrop.photoview.PhotoView;
import com.jalrafen.android.views.TypefaceTextView;

public class ImageCropActivity_ViewBinding implements Unbinder {
    /**
     * Kept only so unbind can reach the activity's fields; null after unbind marks the bindings as
     * cleared.
     */
    private ImageCropActivity target;

    public ImageCropActivity_ViewBinding(ImageCropActivity target, View source) {
        this.target = target;
        target.mImageView = Utils.findRequiredViewAsType(source, R.id.iv_photo, "field 'mImageView'", PhotoView.class);
        target.mCropOverlayView = Utils.findRequiredViewAsType(source, R.id.crop_overlay, "field 'mCropOverlayView'", CropOverlayView.class);
        target.btnRetakePic = Utils.findRequiredViewAsType(source, R.id.btnRetakePic, "field 'btnRetakePic'", LinearLayout.class);
        target.btnFromGallery = Utils.findRequiredViewAsType(source, R.id.btnFromGallery, "field 'btnFromGallery'", LinearLayout.class);
        target.btnDone = Utils.findRequiredViewAsType(source, R.id.btn_done, "field 'btnDone'", Button.class);
        // Bound without a class argument, so no cast is checked here; the field receives the view
        // as a plain View.
        target.mMoveResizeText = Utils.findRequiredView(source, R.id.tv_move_resize_txt, "field 'mMoveResizeText'");
        target.imvCamera = Utils.findRequiredViewAsType(source, R.id.imv_camera, "field 'imvCamera'", ImageView.class);
        target.imvGallary = Utils.findRequiredViewAsType(source, R.id.imv_gallary, "field 'imvGallary'", ImageView.class);
        target.tvCamera = Utils.findRequiredViewAsType(source, R.id.tv_camera, "field 'tvCamera'", TypefaceTextView.class);
        target.tvGallary = Utils.findRequiredViewAsType(source, R.id.tv_gallary, "field 'tvGallary'", TypefaceTextView.class);
    }

    @Override
    public final void unbind() {
        ImageCropActivity target = this.target;
        // A second unbind finds target already null and fails here instead of silently doing
        // nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The stored reference is dropped before the fields are cleared, so the binding itself no
        // longer holds the activity.
        this.target = null;
        target.mImageView = null;
        target.mCropOverlayView = null;
        target.btnRetakePic = null;
        target.btnFromGallery = null;
        target.btnDone = null;
        target.mMoveResizeText = null;
        target.imvCamera = null;
        target.imvGallary = null;
        target.tvCamera = null;
        target.tvGallary = null;
    }
}
