/*
 * Binds the login/register fragment's views and click handlers from a source view, and undoes that
 * binding later. bind() returns an InnerUnbinder whose constructor fills three fields on the
 * target and attaches debouncing click listeners to three views, each forwarding to one handler
 * method on the fragment. It keeps those three views so that unbind() can detach their listeners.
 * unbind() nulls the target's fields and its own references, and a second call throws.
 */
package com.jalrafen.android.fragments.login;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.facebook.login.widget.LoginButton;
import com.jalrafen.android.R;

public class LoginRegisterHomeFragment$$ViewBinder<T extends LoginRegisterHomeFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * Holds the bound fragment and the views that got listeners; target becomes null once unbind()
   * has run, which is how a repeated unbind is detected.
   */
  protected static class InnerUnbinder<T extends LoginRegisterHomeFragment> implements Unbinder {
    protected T target;

    /**
     * Kept only so unbind() can remove this view's click listener; the same applies to the next
     * two view fields.
     */
    private View view2131690724;

    private View view2131690725;

    private View view2131690726;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // The description string names the field being bound and is used in the error report if the
      // view is not found or has the wrong type.
      target.mFacebookloginButton = finder.findRequiredViewAsType(source, R.id.facebook_login_button, "field 'mFacebookloginButton'", LoginButton.class);
      target.mFacebookloginButtonDummy = finder.findRequiredViewAsType(source, R.id.facebook_login_button_dummy, "field 'mFacebookloginButtonDummy'", Button.class);
      // The Google view is fetched once as a plain View so that the same instance serves both as
      // the field value and as the click target.
      view = finder.findRequiredView(source, R.id.google_sign_in_button, "field 'mGoogleSigninButton' and method 'loginWithGooglePressed'");
      target.mGoogleSigninButton = finder.castView(view, R.id.google_sign_in_button, "field 'mGoogleSigninButton'");
      view2131690724 = view;
      // The debouncing listener drops click events that arrive in quick succession, so one tap
      // triggers loginWithGooglePressed once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.loginWithGooglePressed();
        }
      });
      // This container gets a click listener only; no fragment field is assigned from it.
      view = finder.findRequiredView(source, R.id.facebookSigninContainerLinear, "method 'loginButtonPressed'");
      view2131690725 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.loginButtonPressed();
        }
      });
      view = finder.findRequiredView(source, R.id.registerButton, "method 'registerButtonPressed'");
      view2131690726 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.registerButtonPressed();
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // Guards against unbinding twice, since target is nulled at the end of this method.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mFacebookloginButton = null;
      target.mFacebookloginButtonDummy = null;
      target.mGoogleSigninButton = null;

      // Listeners are removed and the references dropped so the views no longer point back to the
      // fragment.
      view2131690724.setOnClickListener(null);
      view2131690724 = null;
      view2131690725.setOnClickListener(null);
      view2131690725 = null;
      view2131690726.setOnClickListener(null);
      view2131690726 = null;

      this.target = null;
    }
  }
}
