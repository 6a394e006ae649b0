/*
 * Binds a UserProfileLoginFragment to its login image, title and subtitle views found under the
 * source view, and unbind later clears those three fields; one instance serves one
 * bind-then-unbind cycle.
 */
package com.jalrafen.android.fragments;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrafen.android.R;
import com.jalrafen.android.views.TypefaceTextView;

public class UserProfileLoginFragment_ViewBinding implements Unbinder {
  private UserProfileLoginFragment target;

  public UserProfileLoginFragment_ViewBinding(UserProfileLoginFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent under source or the view is not of the given type,
    // naming the field in the message.
    target.mLoginImage = Utils.findRequiredViewAsType(source, R.id.login_image_iv, "field 'mLoginImage'", ImageView.class);
    target.mTitleTxt = Utils.findRequiredViewAsType(source, R.id.login_title_txt, "field 'mTitleTxt'", TypefaceTextView.class);
    target.mSubTitleTxt = Utils.findRequiredViewAsType(source, R.id.login_subtitle_txt, "field 'mSubTitleTxt'", TypefaceTextView.class);
  }

  @Override
  public void unbind() {
    UserProfileLoginFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLoginImage = null;
    target.mTitleTxt = null;
    target.mSubTitleTxt = null;
  }
}
