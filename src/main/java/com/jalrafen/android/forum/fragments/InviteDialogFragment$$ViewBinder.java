/*
 * Binds the four text views of the invite dialog's layout into an InviteDialogFragment's fields
 * and clears them again. bind passes the work to InnerUnbinder: its constructor looks each view up
 * by id, and its unbind nulls those fields and then its own target, so each binding can be undone
 * once.
 */
package com.jalrafen.android.forum.fragments;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.jalrafen.android.R;
import com.jalrafen.android.views.TypefaceTextView;

public class InviteDialogFragment$$ViewBinder<T extends InviteDialogFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends InviteDialogFragment> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Each lookup is required, so if the id is missing from source or the view is not a
      // TypefaceTextView, binding stops with an error that names the field in the description
      // string.
      target.inviteButton = finder.findRequiredViewAsType(source, R.id.invite_button, "field 'inviteButton'", TypefaceTextView.class);
      target.inviteTitle = finder.findRequiredViewAsType(source, R.id.invite_title, "field 'inviteTitle'", TypefaceTextView.class);
      target.inviteDescription = finder.findRequiredViewAsType(source, R.id.invite_description, "field 'inviteDescription'", TypefaceTextView.class);
      target.shareButton = finder.findRequiredViewAsType(source, R.id.share_button, "field 'shareButton'", TypefaceTextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // target is nulled at the end of unbind, so a second call on the same unbinder fails here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.inviteButton = null;
      target.inviteTitle = null;
      target.inviteDescription = null;
      target.shareButton = null;

      this.target = null;
    }
  }
}
