/*
 * Binds the profile activity's views by id through a ButterKnife Finder, routes taps on the follow
 * button to onClickFollow, and later clears those references. bind only creates an InnerUnbinder,
 * whose constructor does every lookup; the findRequired calls fail when an id is absent, and each
 * quoted string names the field or method for that failure message. unbind is meant to run once:
 * it nulls each bound field and detaches the click listener, and a second call throws.
 */
package com.jalrafen.android.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.jalrafen.android.R;

public class UserProfileActivity$$ViewBinder<T extends UserProfileActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * Keeps the target and the follow button so that unbind can still reach the button after the
   * target's fields are cleared.
   */
  protected static class InnerUnbinder<T extends UserProfileActivity> implements Unbinder {
    protected T target;

    /**
     * Held apart from target.mUserProfileFollowButton because unbind nulls that field before it
     * removes the listener.
     */
    private View view2131689981;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      view = finder.findRequiredView(source, R.id.user_profile_follow_btn, "field 'mUserProfileFollowButton' and method 'onClickFollow'");
      target.mUserProfileFollowButton = view;
      view2131689981 = view;
      // DebouncingOnClickListener collapses rapid repeated taps, so a burst of taps reaches
      // onClickFollow once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickFollow();
        }
      });
      target.mFollowBtnIcon = finder.findRequiredViewAsType(source, R.id.user_profile_follow_btn_icon, "field 'mFollowBtnIcon'", ImageView.class);
      target.mFollowBtnPB = finder.findRequiredView(source, R.id.user_profile_follow_btn_pb, "field 'mFollowBtnPB'");
      target.mFollowStatus = finder.findRequiredViewAsType(source, R.id.user_profile_follow_status, "field 'mFollowStatus'", TextView.class);
      target.mFollowBtnText = finder.findRequiredViewAsType(source, R.id.user_profile_follow_btn_text, "field 'mFollowBtnText'", TextView.class);
      target.toolbarShadow = finder.findRequiredView(source, R.id.user_profile_toolbar_shadow, "field 'toolbarShadow'");
      target.mToolBarUserName = finder.findRequiredViewAsType(source, R.id.user_profile_toolbarTitle, "field 'mToolBarUserName'", TextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A null target marks bindings that were already cleared, so unbind cannot run twice.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mUserProfileFollowButton = null;
      target.mFollowBtnIcon = null;
      target.mFollowBtnPB = null;
      target.mFollowStatus = null;
      target.mFollowBtnText = null;
      target.toolbarShadow = null;
      target.mToolBarUserName = null;

      // The listener is removed through the saved view because target's field was set to null
      // above.
      view2131689981.setOnClickListener(null);
      view2131689981 = null;

      this.target = null;
    }
  }
}
