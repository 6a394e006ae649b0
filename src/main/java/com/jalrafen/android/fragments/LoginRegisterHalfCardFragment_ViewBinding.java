/*
 * Connects a LoginRegisterHalfCardFragment to the views of its inflated layout and sends four
 * button clicks to its handler methods. The constructor looks up each view by id in source, writes
 * it into a field of the fragment, and sets click listeners that call back into the fragment.
 * unbind reverses this: it clears every field and listener it set. Call it once, after the
 * constructor. A second call throws.
 */
package com.jalrafen.android.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.login.widget.LoginButton;
import com.jalrafen.android.R;
import com.jalrafen.android.views.TypefaceCheckBox;
import com.jalrafen.android.views.TypefaceTextView;

public class LoginRegisterHalfCardFragment_ViewBinding implements Unbinder {
  /**
   * Stays set until unbind, which uses null here to mean the bindings are already cleared.
   */
  private LoginRegisterHalfCardFragment target;

  /**
   * The four click views are kept so unbind can remove their listeners. For the login and register
   * buttons these are the only references, since the fragment has no field for them.
   */
  private View viewLoginGoogle;

  private View viewClose;

  private View viewLogin;

  private View viewRegister;

  public LoginRegisterHalfCardFragment_ViewBinding(final LoginRegisterHalfCardFragment target,
      View source) {
    this.target = target;

    View view;
    // Throws if the id is absent from source or the view is not a LoginButton. The quoted text
    // names the field in that error.
    target.mFacebookloginButton = Utils.findRequiredViewAsType(source, R.id.btn_login_facebook, "field 'mFacebookloginButton'", LoginButton.class);
    target.mFacebookloginButtonDummy = Utils.findRequiredViewAsType(source, R.id.btn_login_facebook_dummy, "field 'mFacebookloginButtonDummy'", Button.class);
    // One lookup serves both the field and the click handler. castView then checks that the found
    // view is a Button.
    view = Utils.findRequiredView(source, R.id.btn_login_google, "field 'mGoogleSigninButton' and method 'onLoginWithGoogle'");
    target.mGoogleSigninButton = Utils.castView(view, R.id.btn_login_google, "field 'mGoogleSigninButton'", Button.class);
    viewLoginGoogle = view;
    // The debouncing listener drops a click that comes right after one it has just delivered, so a
    // quick double tap calls onLoginWithGoogle only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLoginWithGoogle();
      }
    });
    target.mLoginTypeLayout = Utils.findRequiredViewAsType(source, R.id.ll_login_title, "field 'mLoginTypeLayout'", RelativeLayout.class);
    target.mLoginTitle = Utils.findRequiredViewAsType(source, R.id.tv_login_type, "field 'mLoginTitle'", TypefaceTextView.class);
    target.referralCheckbox = Utils.findRequiredViewAsType(source, R.id.cb_referral_registration, "field 'referralCheckbox'", TypefaceCheckBox.class);
    target.mainContainer = Utils.findRequiredViewAsType(source, R.id.halfcard_main_container, "field 'mainContainer'", LinearLayout.class);
    // Bound as a plain View with no type check, because any view type is accepted here.
    target.topShadowView = Utils.findRequiredView(source, R.id.top_shadow, "field 'topShadowView'");
    view = Utils.findRequiredView(source, R.id.close, "field 'imvClose' and method 'onCloseClick'");
    target.imvClose = Utils.castView(view, R.id.close, "field 'imvClose'", ImageView.class);
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCloseClick();
      }
    });
    target.imvLoginBanner = Utils.findRequiredViewAsType(source, R.id.iv_login_image, "field 'imvLoginBanner'", SimpleDraweeView.class);
    // Bound only for its click, so a missing btn_login still throws even though no field receives
    // it.
    view = Utils.findRequiredView(source, R.id.btn_login, "method 'onLoginButtonClicked'");
    viewLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLoginButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_register, "method 'onRegisterButtonClicked'");
    viewRegister = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRegisterButtonClicked();
      }
    });
  }

  @Override
  public void unbind() {
    LoginRegisterHalfCardFragment target = this.target;
    // Fails loudly on a repeated unbind instead of clearing fields a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the fragment stop holding the old view tree once its view is gone.
    target.mFacebookloginButton = null;
    target.mFacebookloginButtonDummy = null;
    target.mGoogleSigninButton = null;
    target.mLoginTypeLayout = null;
    target.mLoginTitle = null;
    target.referralCheckbox = null;
    target.mainContainer = null;
    target.topShadowView = null;
    target.imvClose = null;
    target.imvLoginBanner = null;

    // Each listener captures target, so clearing them also breaks the link from the views back to
    // the fragment.
    viewLoginGoogle.setOnClickListener(null);
    viewLoginGoogle = null;
    viewClose.setOnClickListener(null);
    viewClose = null;
    viewLogin.setOnClickListener(null);
    viewLogin = null;
    viewRegister.setOnClickListener(null);
    viewRegister = null;
  }
}
