package com.jalrafen.android.fragments;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.jalrafen.android.R;
import com.jalrafen.android.fresco.draweeview.MYNDraweeView;
import com.jalrafen.android.views.ProfilePicView;
import com.jalrafen.android.views.TagView;

/**
 * Binds and releases the view fields of a UserProfilePrivacyPrivateFragment. bind creates an
 * InnerUnbinder whose constructor finds seven views by resource id in the source and stores them
 * on the fragment, and unbind sets those same fields back to null. The target is kept only so that
 * it can be cleared once.
 */
public class UserProfilePrivacyPrivateFragment$$ViewBinder<T extends UserProfilePrivacyPrivateFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends UserProfilePrivacyPrivateFragment> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Each lookup is required and fails, naming the quoted field, if the id is missing or the
      // view has the wrong class. The three containers and the privacy message are taken as plain
      // Views with no type check.
      target.mProfilePicView = finder.findRequiredViewAsType(source, R.id.profile_pic_view, "field 'mProfilePicView'", ProfilePicView.class);
      target.mUsername = finder.findRequiredViewAsType(source, R.id.username, "field 'mUsername'", TextView.class);
      target.mUsernameCnt = finder.findRequiredView(source, R.id.username_cnt, "field 'mUsernameCnt'");
      target.mUserBadge = finder.findRequiredViewAsType(source, R.id.user_badge, "field 'mUserBadge'", TagView.class);
      target.mUserProfileCoverImage = finder.findRequiredViewAsType(source, R.id.user_profile_cover_image, "field 'mUserProfileCoverImage'", MYNDraweeView.class);
      target.mUserProfilePicContainer = finder.findRequiredView(source, R.id.user_profile_pic_cnt, "field 'mUserProfilePicContainer'");
      target.mPrivateProfilePrivacyMessage = finder.findRequiredView(source, R.id.private_profile_privacy_msg, "field 'mPrivateProfilePrivacyMessage'");
    }

    @Override public void unbind() {
      T target = this.target;
      // target is null after the first unbind, so a repeated call throws here instead of passing
      // silently.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mProfilePicView = null;
      target.mUsername = null;
      target.mUsernameCnt = null;
      target.mUserBadge = null;
      target.mUserProfileCoverImage = null;
      target.mUserProfilePicContainer = null;
      target.mPrivateProfilePrivacyMessage = null;

      // Dropping the reference releases the fragment and arms the check above.
      this.target = null;
    }
  }
}
