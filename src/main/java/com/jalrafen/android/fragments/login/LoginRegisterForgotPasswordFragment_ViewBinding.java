/*
 * Binds the email-or-phone edit text to its field and wires two clicks. The reset button calls
 * forgotPassword, and the back arrow calls onClickBackArrowInSignUp with the clicked view. Both
 * clickable views are kept so that unbind can detach their listeners.
 */
package com.jalrafen.android.fragments.login;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalrafen.android.R;
import com.rengwuxian.materialedittext.MaterialEditText;

public class LoginRegisterForgotPasswordFragment_ViewBinding implements Unbinder {
  private LoginRegisterForgotPasswordFragment target;

  /**
   * Kept only so unbind can remove the click listener set below.
   */
  private View resetPasswordView;

  private View signInBackView;

  public LoginRegisterForgotPasswordFragment_ViewBinding(final LoginRegisterForgotPasswordFragment target, View source) {
    this.target = target;

    View view;
    target.mRegEmailOrPhoneEditText = Utils.findRequiredViewAsType(source, R.id.et_loginregister_regemail_or_phone, "field 'mRegEmailOrPhoneEditText'", MaterialEditText.class);
    view = Utils.findRequiredView(source, R.id.btn_forgot_password, "method 'forgotPassword'");
    resetPasswordView = view;
    // A debounced listener whose doClick forwards to the fragment method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.forgotPassword();
      }
    });
    // The same variable is reused for the next lookup; the previous view is already kept in
    // resetPasswordView.
    view = Utils.findRequiredView(source, R.id.iv_loginRegisterBackArrow, "method 'onClickBackArrowInSignUp'");
    signInBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBackArrowInSignUp(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LoginRegisterForgotPasswordFragment target = this.target;
    // Throws on a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRegEmailOrPhoneEditText = null;

    // Removing the listeners drops the anonymous listeners' reference to the fragment, and the
    // view fields are then cleared.
    resetPasswordView.setOnClickListener(null);
    resetPasswordView = null;
    signInBackView.setOnClickListener(null);
    signInBackView = null;
  }
}
