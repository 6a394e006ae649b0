/*
 * Looks up each view that UserViewHolder's row layout must contain and stores it in the holder's
 * public fields, then clears them again on unbind. bind creates an InnerUnbinder whose constructor
 * does every lookup at once, so a missing id or a view of the wrong class stops binding right
 * there. The unbinder keeps the holder until unbind, which nulls the same fields and drops its own
 * reference, so it can run only once.
 */
package com.jalrafen.android.listadapters.viewholders;

import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.jalrafen.android.R;
import com.jalrafen.android.views.ProfilePicView;
import com.jalrafen.android.views.TagView;

public class UserViewHolder$$ViewBinder<T extends UserViewHolder> implements ViewBinder<T> {

  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * Holds the bound holder; a non-null target marks the bindings as live.
   */
  protected static class InnerUnbinder<T extends UserViewHolder> implements Unbinder {
    protected T target;

    /**
     * Each description string names the field and goes into the failure message when its id is not
     * found; findRequiredViewAsType also casts to the given class, so a layout element of another
     * type fails here rather than at first use.
     */
    protected InnerUnbinder(final T target, Finder finder, final Object source) {
      this.target = target;
      target.mRowUserProfile = finder.findRequiredView(source, R.id.row_user_profile, "field 'mRowUserProfile'");

      target.mUserPic = finder.findRequiredViewAsType(source, R.id.user_pic, "field 'mUserPic'",
          ProfilePicView.class);

      target.mUserName = finder.findRequiredViewAsType(source, R.id.user_name, "field 'mUserName'", TextView.class);
      target.mUserBio = finder.findRequiredViewAsType(source, R.id.user_bio, "field 'mUserBio'", TextView.class);
      target.mFollowersCount = finder.findRequiredViewAsType(source, R.id.followers_count, "field 'mFollowersCount'", TextView.class);
      target.mFollowButton = finder.findRequiredView(source, R.id.follow_button, "field 'mFollowButton'");

      target.mFollowButtonText = finder.findRequiredViewAsType(source, R.id.followButtonText, "field 'mFollowButtonText'", TextView.class);
      target.mFollowButtonPB = finder.findRequiredView(source, R.id.followButtonPB, "field 'mFollowButtonPB'");
      target.mFollowButtonIcon = finder.findRequiredView(source, R.id.followButtonIcon, "field 'mFollowButtonIcon'");
      target.mUserTag = finder.findRequiredViewAsType(source, R.id.user_tag, "field 'mUserTag'", TagView.class);
      target.mCheckboxSelectFriend = finder.findRequiredViewAsType(source, R.id.checkbox_select_friend, "field 'mCheckboxSelectFriend'", CheckBox.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind finds target already null and throws instead of silently doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mRowUserProfile = null;
      target.mUserPic = null;
      target.mUserName = null;
      target.mUserBio = null;
      target.mFollowersCount = null;
      target.mFollowButton = null;
      target.mFollowButtonText = null;
      target.mFollowButtonPB = null;
      target.mFollowButtonIcon = null;
      target.mUserTag = null;
      target.mCheckboxSelectFriend = null;
      this.target = null;
    }
  }
}
