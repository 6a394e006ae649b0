/*
 * Links the header view holder's profile picture, user name, email, loading indicator and initials
 * fields to views found in a layout. On unbind it nulls them all so the holder no longer
 * references those views. Unbind succeeds once; a second call throws.
 */
package com.jalrafen.android.fragments;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrafen.android.R;
import com.jalrafen.android.fresco.draweeview.MYNDraweeView;
import com.jalrafen.android.views.TypefaceTextView;

public class ProfileAndMoreFragment$HeaderViewHolder_ViewBinding implements Unbinder {
  private ProfileAndMoreFragment.HeaderViewHolder target;

  public ProfileAndMoreFragment$HeaderViewHolder_ViewBinding(
      ProfileAndMoreFragment.HeaderViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if its id is absent from source or the view has a different type, so a
    // layout change surfaces here rather than later.
    target.mProfilePic = Utils.findRequiredViewAsType(source, R.id.iv_profile_pic, "field 'mProfilePic'", MYNDraweeView.class);
    target.mUsername = Utils.findRequiredViewAsType(source, R.id.tv_my_myntra_user_name, "field 'mUsername'", TypefaceTextView.class);
    target.mUserEmail = Utils.findRequiredViewAsType(source, R.id.tv_my_myntra_user_email, "field 'mUserEmail'", TypefaceTextView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.pb_loading_indicator, "field 'mProgressBar'", ProgressBar.class);
    target.mUserInitials = Utils.findRequiredViewAsType(source, R.id.tv_user_name_initials, "field 'mUserInitials'", TypefaceTextView.class);
  }

  @Override
  public void unbind() {
    ProfileAndMoreFragment.HeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing target before the fields makes any later unbind call hit the check above.
    this.target = null;

    target.mProfilePic = null;
    target.mUsername = null;
    target.mUserEmail = null;
    target.mProgressBar = null;
    target.mUserInitials = null;
  }
}
