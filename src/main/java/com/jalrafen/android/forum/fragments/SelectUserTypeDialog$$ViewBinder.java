/*
 * Binds the seven views of the user type dialog into a SelectUserTypeDialog's fields and clears
 * them again. These are the two clickable rows, their labels, their check icons and the profile
 * picture. bind passes the work to InnerUnbinder, whose constructor looks each view up by id. Its
 * unbind nulls each field and then its own target, so one bind can be undone only once.
 */
package com.jalrafen.android.forum.fragments;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.jalrafen.android.R;
import com.jalrafen.android.views.ProfilePicView;
import com.jalrafen.android.views.TypefaceTextView;

public class SelectUserTypeDialog$$ViewBinder<T extends SelectUserTypeDialog> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends SelectUserTypeDialog> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Every lookup is required, and each one fails with the field name in its message if the id
      // is missing or the view has a different type. The views come in pairs for the two options:
      // the row, its label and its check icon.
      target.postAsUser = finder.findRequiredViewAsType(source, R.id.post_as_user, "field 'postAsUser'", RelativeLayout.class);
      target.postAnonymously = finder.findRequiredViewAsType(source, R.id.post_anonymously, "field 'postAnonymously'", RelativeLayout.class);
      target.userText = finder.findRequiredViewAsType(source, R.id.user_text, "field 'userText'", TypefaceTextView.class);
      target.anonymousText = finder.findRequiredViewAsType(source, R.id.anonymous_text, "field 'anonymousText'", TypefaceTextView.class);
      target.userCheck = finder.findRequiredViewAsType(source, R.id.user_check, "field 'userCheck'", ImageView.class);
      target.anonymousCheck = finder.findRequiredViewAsType(source, R.id.anonymous_check, "field 'anonymousCheck'", ImageView.class);
      target.profilePic = finder.findRequiredViewAsType(source, R.id.profile_pic, "field 'profilePic'", ProfilePicView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // target is cleared at the end of unbind, so calling it again throws here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.postAsUser = null;
      target.postAnonymously = null;
      target.userText = null;
      target.anonymousText = null;
      target.userCheck = null;
      target.anonymousCheck = null;
      target.profilePic = null;

      // Releasing the target stops the unbinder from keeping the dialog reachable after its views
      // are gone.
      this.target = null;
    }
  }
}
