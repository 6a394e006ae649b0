/*
 * Binds ReferWelcomeFragment's annotated view fields for Butterknife. bind builds an InnerUnbinder
 * whose constructor looks up each view by id in the given source and assigns it to the fragment,
 * and unbind later nulls those same fields. Because this class writes the fields directly, the
 * fragment's bound fields must stay non-private and in this package.
 */
package com.jalrafen.android.refer.views;

import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.facebook.login.widget.LoginButton;
import com.jalrafen.android.fresco.draweeview.MYNDraweeView;
import com.jalrafen.android.views.TypefaceButton;
import com.jalrafen.android.views.TypefaceTextView;

public class ReferWelcomeFragment$$ViewBinder<T extends ReferWelcomeFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends ReferWelcomeFragment> implements Unbinder {
    protected T target;

    /**
     * Every lookup is required, so a layout that lacks any of these ids, or holds a view of
     * another type, fails here before the fragment uses any field.
     */
    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.welcomeContainer = finder.findRequiredViewAsType(source, 2131690548, "field 'welcomeContainer'", MYNDraweeView.class);
      target.welcomeText = finder.findRequiredViewAsType(source, 2131690549, "field 'welcomeText'", TypefaceTextView.class);
      target.welcomeEmail = finder.findRequiredViewAsType(source, 2131690855, "field 'welcomeEmail'", TypefaceTextView.class);
      target.welcomeAmount = finder.findRequiredViewAsType(source, 2131690856, "field 'welcomeAmount'", TypefaceTextView.class);
      target.emailSignup = finder.findRequiredViewAsType(source, 2131690857, "field 'emailSignup'", TypefaceButton.class);
      target.mFacebookloginButton = finder.findRequiredViewAsType(source, 2131690722, "field 'mFacebookloginButton'", LoginButton.class);
      target.mFacebookloginButtonDummy = finder.findRequiredViewAsType(source, 2131690723, "field 'mFacebookloginButtonDummy'", Button.class);
      target.googleSignup = finder.findRequiredViewAsType(source, 2131690858, "field 'googleSignup'", TypefaceButton.class);
      target.signupLayout = finder.findRequiredViewAsType(source, 2131690854, "field 'signupLayout'", LinearLayout.class);
    }

    @Override public void unbind() {
      T target = this.target;
      // A second unbind throws, because the first one already cleared the target.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.welcomeContainer = null;
      target.welcomeText = null;
      target.welcomeEmail = null;
      target.welcomeAmount = null;
      target.emailSignup = null;
      target.mFacebookloginButton = null;
      target.mFacebookloginButtonDummy = null;
      target.googleSignup = null;
      target.signupLayout = null;

      // Dropping the fragment reference marks the bindings as cleared and lets the fragment be
      // collected.
      this.target = null;
    }
  }
}
