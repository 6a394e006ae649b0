/*
 * Binds the dialog's five views by id onto its fields, and the lookup fails if any view is missing
 * or has the wrong type. unbind nulls those fields so the dialog no longer references the views. A
 * second unbind throws instead of clearing twice.
 */
package com.jalrafen.android.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrafen.android.R;
import com.jalrafen.android.views.TypefaceTextView;

public class ImageChooserDialog_ViewBinding implements Unbinder {
    private ImageChooserDialog target;

    public ImageChooserDialog_ViewBinding(ImageChooserDialog target, View source) {
        this.target = target;

        target.mModeCamera = Utils.findRequiredViewAsType(source, R.id.ll_mode_camera, "field 'mModeCamera'", LinearLayout.class);
        target.mModeGallery = Utils.findRequiredViewAsType(source, R.id.ll_mode_gallery, "field 'mModeGallery'", LinearLayout.class);
        target.mForumPhoto = Utils.findRequiredViewAsType(source, R.id.imv_forum_photo, "field 'mForumPhoto'", ImageView.class);
        target.mTextCamera = Utils.findRequiredViewAsType(source, R.id.tv_camera, "field 'mTextCamera'", TypefaceTextView.class);
        target.mTextCameraDescription = Utils.findRequiredViewAsType(source, R.id.tv_camera_desc, "field 'mTextCameraDescription'", TypefaceTextView.class);
    }

    @Override
    public void unbind() {
        ImageChooserDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before the fields are, so once the first unbind begins, any later
        // call hits the exception above.
        this.target = null;

        target.mModeCamera = null;
        target.mModeGallery = null;
        target.mForumPhoto = null;
        target.mTextCamera = null;
        target.mTextCameraDescription = null;
    }
}
