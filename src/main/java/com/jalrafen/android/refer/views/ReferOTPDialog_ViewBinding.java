/*
 * Wires the dialog's view fields to views found in an inflated layout and clears them again on
 * unbind. The constructor must run after the layout exists, because every lookup is required.
 * unbind can run only once, and afterwards the binding holds no reference to the dialog.
 */
package com.jalrafen.android.refer.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrafen.android.R;
import com.jalrafen.android.views.TypefaceButton;
import com.jalrafen.android.views.TypefaceTextView;
import com.rengwuxian.materialedittext.MaterialEditText;

public class ReferOTPDialog_ViewBinding implements Unbinder {
  private ReferOTPDialog target;

  /**
   * Each lookup finds the view by id under source and casts it to the field's type. A missing id
   * or a wrong type throws, naming the quoted field in the message, so the layout must contain all
   * nine views.
   */
  public ReferOTPDialog_ViewBinding(ReferOTPDialog target, View source) {
    this.target = target;

    target.backBtn = Utils.findRequiredViewAsType(source, R.id.otp_back_btn, "field 'backBtn'", ImageView.class);
    target.skipBtn = Utils.findRequiredViewAsType(source, R.id.tt_refer_skip, "field 'skipBtn'", TypefaceTextView.class);
    target.mobileNumberEdit = Utils.findRequiredViewAsType(source, R.id.et_mobile_mumber, "field 'mobileNumberEdit'", MaterialEditText.class);
    target.sendOtpBtn = Utils.findRequiredViewAsType(source, R.id.btn_send_otp, "field 'sendOtpBtn'", TypefaceButton.class);
    target.mobileNoteText = Utils.findRequiredViewAsType(source, R.id.refer_mobile_note, "field 'mobileNoteText'", TypefaceTextView.class);
    target.mobileVerifyNoteText = Utils.findRequiredViewAsType(source, R.id.refer_mobile_verify_note, "field 'mobileVerifyNoteText'", TypefaceTextView.class);
    target.otpEdit = Utils.findRequiredViewAsType(source, R.id.et_refer_otp, "field 'otpEdit'", MaterialEditText.class);
    target.confirmBtn = Utils.findRequiredViewAsType(source, R.id.btn_refer_confirm, "field 'confirmBtn'", TypefaceButton.class);
    target.otpScrollView = Utils.findRequiredViewAsType(source, R.id.otp_scroll_view, "field 'otpScrollView'", ScrollView.class);
  }

  @Override
  public void unbind() {
    ReferOTPDialog target = this.target;
    // Clearing target before the fields makes a second unbind fail fast instead of nulling the
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backBtn = null;
    target.skipBtn = null;
    target.mobileNumberEdit = null;
    target.sendOtpBtn = null;
    target.mobileNoteText = null;
    target.mobileVerifyNoteText = null;
    target.otpEdit = null;
    target.confirmBtn = null;
    target.otpScrollView = null;
  }
}
