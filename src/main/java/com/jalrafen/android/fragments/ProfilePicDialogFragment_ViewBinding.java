/*
 * ButterKnife view binding for ProfilePicDialogFragment. The constructor finds the camera row,
 * gallery row, photo icon and the two camera texts by id in the dialog's root and assigns them to
 * the fragment. unbind sets all five fields to null and throws if it is called a second time.
 */
package com.jalrafen.android.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrafen.android.R;
import com.jalrafen.android.views.TypefaceTextView;

public class ProfilePicDialogFragment_ViewBinding implements Unbinder {
  private ProfilePicDialogFragment target;

  public ProfilePicDialogFragment_ViewBinding(ProfilePicDialogFragment target, View source) {
    this.target = target;

    // Every lookup is required: a missing id or a wrong view type throws, naming the field in the
    // message.
    target.mModeCamera = Utils.findRequiredViewAsType(source, R.id.ll_mode_camera, "field 'mModeCamera'", LinearLayout.class);
    target.mModeGallery = Utils.findRequiredViewAsType(source, R.id.ll_mode_gallery, "field 'mModeGallery'", LinearLayout.class);
    target.mForumPhoto = Utils.findRequiredViewAsType(source, R.id.imv_forum_photo, "field 'mForumPhoto'", ImageView.class);
    target.mTextCamera = Utils.findRequiredViewAsType(source, R.id.tv_camera, "field 'mTextCamera'", TypefaceTextView.class);
    target.mTextCameraDescription = Utils.findRequiredViewAsType(source, R.id.tv_camera_desc, "field 'mTextCameraDescription'", TypefaceTextView.class);
  }

  @Override
  public void unbind() {
    ProfilePicDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mModeCamera = null;
    target.mModeGallery = null;
    target.mForumPhoto = null;
    target.mTextCamera = null;
    target.mTextCameraDescription = null;
  }
}
