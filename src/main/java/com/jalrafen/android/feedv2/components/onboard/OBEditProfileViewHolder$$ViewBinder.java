/*
 * Wires the four view fields of an OBEditProfileViewHolder to views found by id in a source, and
 * clears them again on request. bind returns an InnerUnbinder that keeps the target; its
 * constructor does the lookups, and unbind nulls each field it set.
 */
package com.jalrafen.android.feedv2.components.onboard;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.jalrafen.android.R;
import com.jalrafen.android.views.ProfilePicView;
import com.jalrafen.android.views.TypefaceTextView;
import com.rengwuxian.materialedittext.MaterialEditText;

public class OBEditProfileViewHolder$$ViewBinder<T extends OBEditProfileViewHolder> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * Holds the target only between binding and unbind; a null target marks the bindings as cleared.
   */
  protected static class InnerUnbinder<T extends OBEditProfileViewHolder> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Each lookup throws if no view of the stated class has this id, and the quoted field name
      // appears in that error.
      target.mProfilePicView = finder.findRequiredViewAsType(source, R.id.profilePicView, "field 'mProfilePicView'", ProfilePicView.class);
      target.mClickAction = finder.findRequiredViewAsType(source, R.id.click_action, "field 'mClickAction'", TypefaceTextView.class);
      target.mFullNameEditText = finder.findRequiredViewAsType(source, R.id.full_name, "field 'mFullNameEditText'", MaterialEditText.class);
      target.mBioEditText = finder.findRequiredViewAsType(source, R.id.bio, "field 'mBioEditText'", MaterialEditText.class);
    }

    @Override public void unbind() {
      T target = this.target;
      // A second unbind call fails here rather than nulling the fields again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mProfilePicView = null;
      target.mClickAction = null;
      target.mFullNameEditText = null;
      target.mBioEditText = null;

      this.target = null;
    }
  }
}
