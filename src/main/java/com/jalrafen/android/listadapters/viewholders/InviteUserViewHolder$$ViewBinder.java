/*
 * Fills the six view fields of an InviteUserViewHolder from a view tree and clears them again.
 * bind creates an InnerUnbinder whose constructor looks up each view by a numeric resource id, and
 * whose unbind nulls the same fields; calling unbind twice throws IllegalStateException.
 */
package com.jalrafen.android.listadapters.viewholders;

import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.jalrafen.android.views.ProfilePicView;

public class InviteUserViewHolder$$ViewBinder<T extends InviteUserViewHolder> implements ViewBinder<T> {

  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends InviteUserViewHolder> implements Unbinder {
    protected T target;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      // The row view is looked up without a type, since its field is a plain View; the other five
      // are cast to their field types, and a missing view raises an error naming the quoted field.
      target.mRowUserProfile = finder.findRequiredView(source, 2131691808, "field 'mRowUserProfile'");
      target.mUserPic = finder.findRequiredViewAsType(source, 2131689850, "field 'mUserPic'", ProfilePicView.class);
      target.mUserName = finder.findRequiredViewAsType(source, 2131691811, "field 'mUserName'", TextView.class);
      target.mCheckboxSelectFriend = finder.findRequiredViewAsType(source, 2131691836, "field 'mCheckboxSelectFriend'", CheckBox.class);
      target.mContactType = finder.findRequiredViewAsType(source, 2131691834, "field 'mContactType'", TextView.class);
      target.mContactPhone = finder.findRequiredViewAsType(source, 2131691835, "field 'mContactPhone'", TextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) {
        throw new IllegalStateException("Bindings already cleared.");
      }
      target.mRowUserProfile = null;
      target.mUserPic = null;
      target.mUserName = null;
      target.mCheckboxSelectFriend = null;
      target.mContactType = null;
      target.mContactPhone = null;

      // Dropping the target is what makes a second unbind fail instead of silently repeating.
      this.target = null;
    }
  }
}
