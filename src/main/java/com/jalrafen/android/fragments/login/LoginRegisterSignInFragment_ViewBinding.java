/*
 * Binds the sign-in screen's views to LoginRegisterSignInFragment fields and wires ten clickable
 * views to fragment methods through debounced listeners. Some views are both a field and a click
 * source; others are only fields or only click sources. Each clickable view is kept in a private
 * field so that unbind can clear the fragment's fields, remove every listener and drop the kept
 * views. unbind may run only once.
 */
package com.jalrafen.android.fragments.login;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.login.widget.LoginButton;
import com.jalrafen.android.R;
import com.rengwuxian.materialedittext.MaterialAutoCompleteTextView;
import com.rengwuxian.materialedittext.MaterialEditText;

public class LoginRegisterSignInFragment_ViewBinding implements Unbinder {
  private LoginRegisterSignInFragment target;

  /**
   * Each View field below exists only so unbind can detach that view's listener. The email,
   * password, Google and login-back views also back typed fragment fields.
   */
  private View emailOrPhoneView;

  private View passwordView;

  private View googleSignInView;

  private View loginBackView;

  private View continueSignInView;

  private View forgotPasswordView;

  private View otpLoginView;

  private View signupView;

  private View skipView;

  private View signInBackView;

  public LoginRegisterSignInFragment_ViewBinding(final LoginRegisterSignInFragment target, View source) {
    this.target = target;

    View view;
    // One lookup serves both a field and a click method. The view is found once, cast to
    // MaterialAutoCompleteTextView for the field, and then given a listener.
    view = Utils.findRequiredView(source, R.id.et_email_or_phone, "field 'mEmailOrPhoneEditText' and method 'scrollUpEmailCLick'");
    target.mEmailOrPhoneEditText = Utils.castView(view, R.id.et_email_or_phone, "field 'mEmailOrPhoneEditText'", MaterialAutoCompleteTextView.class);
    emailOrPhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Clicking the email field calls scrollUpEmailCLick.
        target.scrollUpEmailCLick();
      }
    });
    // Same pattern for the password view, cast to MaterialEditText and wired to
    // scrollUpPasswordCLick.
    view = Utils.findRequiredView(source, R.id.et_loginregister_password, "field 'mPasswordEditText' and method 'scrollUpPasswordCLick'");
    target.mPasswordEditText = Utils.castView(view, R.id.et_loginregister_password, "field 'mPasswordEditText'", MaterialEditText.class);
    passwordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.scrollUpPasswordCLick();
      }
    });
    // The next four are field bindings only, with no click handling; a missing id or a wrong type
    // fails at this point.
    target.mShowHidePassword = Utils.findRequiredViewAsType(source, R.id.cb_show_password, "field 'mShowHidePassword'", CheckBox.class);
    target.mHeaderD7Login = Utils.findRequiredViewAsType(source, R.id.header_d7_login, "field 'mHeaderD7Login'", RelativeLayout.class);
    // The Facebook LoginButton and the layout next to it are bound as plain fields.
    target.mFacebookloginButton = Utils.findRequiredViewAsType(source, R.id.btn_login_facebook, "field 'mFacebookloginButton'", LoginButton.class);
    target.mFacebookloginButtonDummy = Utils.findRequiredViewAsType(source, R.id.btn_login_facebook_dummy, "field 'mFacebookloginButtonDummy'", LinearLayout.class);
    // The Google sign-in container is both a LinearLayout field and the source of
    // loginWithGooglePressed.
    view = Utils.findRequiredView(source, R.id.googleplus_sign_in_button, "field 'mGoogleSigninButton' and method 'loginWithGooglePressed'");
    target.mGoogleSigninButton = Utils.castView(view, R.id.googleplus_sign_in_button, "field 'mGoogleSigninButton'", LinearLayout.class);
    googleSignInView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loginWithGooglePressed();
      }
    });
    // Five layout fields with no listeners.
    target.quickLoginContainer = Utils.findRequiredViewAsType(source, R.id.quick_login_container, "field 'quickLoginContainer'", LinearLayout.class);
    target.mLoginLayout = Utils.findRequiredViewAsType(source, R.id.login_details_layout, "field 'mLoginLayout'", LinearLayout.class);
    target.mFooterLayout = Utils.findRequiredViewAsType(source, R.id.d7_bottom_layout, "field 'mFooterLayout'", LinearLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", RelativeLayout.class);
    target.topLayout = Utils.findRequiredViewAsType(source, R.id.top_level_layout, "field 'topLayout'", LinearLayout.class);
    // The login back arrow is a field and also passes the clicked view to
    // onClickBackArrowInSignIn.
    view = Utils.findRequiredView(source, R.id.d7_login_back_iv, "field 'backArrow' and method 'onClickBackArrowInSignIn'");
    target.backArrow = Utils.castView(view, R.id.d7_login_back_iv, "field 'backArrow'", ImageView.class);
    loginBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBackArrowInSignIn(p0);
      }
    });
    // From here on, each view is bound for its click only, with no fragment field: sign in, forgot
    // password, OTP login, sign up, skip and the sign-in back arrow.
    view = Utils.findRequiredView(source, R.id.btn_loginregister_continue_signin, "method 'signIn'");
    continueSignInView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.signIn();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_loginregister_forgotpassword, "method 'forgotPassword'");
    forgotPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.forgotPassword();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_loginregister_otp_login, "method 'quickLoginUsingOTP'");
    otpLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.quickLoginUsingOTP();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_signup, "method 'showSignupScreen'");
    signupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showSignupScreen();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_skip, "method 'skipOnboarding'");
    skipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.skipOnboarding();
      }
    });
    // d7_signin_back_iv is a different view from d7_login_back_iv above and calls
    // scrollDownAnimation.
    view = Utils.findRequiredView(source, R.id.d7_signin_back_iv, "method 'scrollDownAnimation'");
    signInBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.scrollDownAnimation();
      }
    });
  }

  @Override
  public void unbind() {
    LoginRegisterSignInFragment target = this.target;
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears all thirteen fragment fields assigned in the constructor.
    target.mEmailOrPhoneEditText = null;
    target.mPasswordEditText = null;
    target.mShowHidePassword = null;
    target.mHeaderD7Login = null;
    target.mFacebookloginButton = null;
    target.mFacebookloginButtonDummy = null;
    target.mGoogleSigninButton = null;
    target.quickLoginContainer = null;
    target.mLoginLayout = null;
    target.mFooterLayout = null;
    target.toolbar = null;
    target.topLayout = null;
    target.backArrow = null;

    // Detaches all ten listeners before dropping the kept views, so the views no longer reach the
    // fragment through them.
    emailOrPhoneView.setOnClickListener(null);
    emailOrPhoneView = null;
    passwordView.setOnClickListener(null);
    passwordView = null;
    googleSignInView.setOnClickListener(null);
    googleSignInView = null;
    loginBackView.setOnClickListener(null);
    loginBackView = null;
    continueSignInView.setOnClickListener(null);
    continueSignInView = null;
    forgotPasswordView.setOnClickListener(null);
    forgotPasswordView = null;
    otpLoginView.setOnClickListener(null);
    otpLoginView = null;
    signupView.setOnClickListener(null);
    signupView = null;
    skipView.setOnClickListener(null);
    skipView = null;
    signInBackView.setOnClickListener(null);
    signInBackView = null;
  }
}
