/*
 * Binds the sign-up fragment's views and click handlers from an inflated layout, and later undoes
 * that binding. The constructor looks up each required view by id, stores it in the fragment's
 * fields, and wires four clickable views to fragment methods through debouncing listeners. It
 * keeps those four views so that unbind can detach their listeners. unbind clears the fragment's
 * fields and the kept views, and it can run only once per binding.
 */
package com.jalrafen.android.fragments.login;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalrafen.android.R;
import com.jalrafen.android.views.common.MyntraButton;
import com.jalrafen.android.views.common.MyntraCheckBox;
import com.jalrafen.android.views.common.MyntraTextView;
import com.rengwuxian.materialedittext.MaterialEditText;

public class LoginSignUpDetailsFragment_ViewBinding implements Unbinder {
  private LoginSignUpDetailsFragment target;

  /**
   * Kept only so that unbind can remove the click listener set on this view in the constructor;
   * the same holds for the three view fields below.
   */
  private View signUpView;

  private View femaleOptionView;

  private View maleOptionView;

  private View backArrowView;

  public LoginSignUpDetailsFragment_ViewBinding(final LoginSignUpDetailsFragment target,
      View source) {
    this.target = target;

    View view;
    // Each lookup throws at bind time if the layout lacks the id or the view has another type, so
    // a layout change breaks here rather than later in the fragment.
    target.mNameEditText = Utils.findRequiredViewAsType(source, R.id.et_loginregister_name, "field 'mNameEditText'", MaterialEditText.class);
    target.mRegPassEditText = Utils.findRequiredViewAsType(source, R.id.et_loginregister_regpassword, "field 'mRegPassEditText'", MaterialEditText.class);
    target.mPhoneNumberEditText = Utils.findRequiredViewAsType(source, R.id.et_loginregister_phonenumber, "field 'mPhoneNumberEditText'", MaterialEditText.class);
    target.mEmailEditText = Utils.findRequiredViewAsType(source, R.id.et_email_address, "field 'mEmailEditText'", MaterialEditText.class);
    target.showHidePasswordCheckbox = Utils.findRequiredViewAsType(source, R.id.cb_show_password, "field 'showHidePasswordCheckbox'", CheckBox.class);
    // This view is both a fragment field and a click target, so it is looked up once and then
    // cast, and the description names both uses for the error message.
    view = Utils.findRequiredView(source, R.id.btn_loginregister_register, "field 'mBtnCreateAcc' and method 'signUp'");
    target.mBtnCreateAcc = Utils.castView(view, R.id.btn_loginregister_register, "field 'mBtnCreateAcc'", MyntraButton.class);
    signUpView = view;
    // The debouncing listener ignores rapid repeat taps, so signUp is not started twice by a
    // double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.signUp();
      }
    });
    target.referralCheckbox = Utils.findRequiredViewAsType(source, R.id.cb_referral_registration_cb, "field 'referralCheckbox'", MyntraCheckBox.class);
    target.mTextMale = Utils.findRequiredViewAsType(source, R.id.btn_male, "field 'mTextMale'", MyntraTextView.class);
    target.mTextFemale = Utils.findRequiredViewAsType(source, R.id.btn_female, "field 'mTextFemale'", MyntraTextView.class);
    target.mTickMale = Utils.findRequiredViewAsType(source, R.id.iv_tick_male, "field 'mTickMale'", ImageView.class);
    target.mTickFemale = Utils.findRequiredViewAsType(source, R.id.iv_tick_female, "field 'mTickFemale'", ImageView.class);
    // This view is needed only for its click handler, so it goes into no fragment field.
    view = Utils.findRequiredView(source, R.id.rl_female, "method 'onFemaleOptionSelect'");
    femaleOptionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFemaleOptionSelect();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_male, "method 'onMaleOptionSelect'");
    maleOptionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMaleOptionSelect();
      }
    });
    view = Utils.findRequiredView(source, R.id.d7_signup_back_iv, "method 'onClickBackArrowInSignUp'");
    backArrowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Of the four handlers, only this one receives the clicked view.
        target.onClickBackArrowInSignUp(v);
      }
    });
  }

  @Override
  public void unbind() {
    LoginSignUpDetailsFragment target = this.target;
    // The first unbind nulls target, so a second call fails here instead of clearing the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNameEditText = null;
    target.mRegPassEditText = null;
    target.mPhoneNumberEditText = null;
    target.mEmailEditText = null;
    target.showHidePasswordCheckbox = null;
    target.mBtnCreateAcc = null;
    target.referralCheckbox = null;
    target.mTextMale = null;
    target.mTextFemale = null;
    target.mTickMale = null;
    target.mTickFemale = null;

    // The anonymous listeners hold the fragment, so detaching them stops the views from keeping it
    // reachable.
    signUpView.setOnClickListener(null);
    signUpView = null;
    femaleOptionView.setOnClickListener(null);
    femaleOptionView = null;
    maleOptionView.setOnClickListener(null);
    maleOptionView = null;
    backArrowView.setOnClickListener(null);
    backArrowView = null;
  }
}
