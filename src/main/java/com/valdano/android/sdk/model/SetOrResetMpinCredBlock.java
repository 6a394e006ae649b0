/*
 * Credential block for setting or resetting an MPIN, adding an otp key and an mpin key to the base
 * type field.
 */
package com.valdano.android.sdk.model;

public class SetOrResetMpinCredBlock extends CredBlock {

  public static final String TAG = "SetOrResetMpinCredBlock";

  public SetOrResetMpinCredBlock() {
    super();
  }

  public void setOtp(String otp) {
    put("otp", otp);
  }

  public void setPin(String mpin) {
    put("mpin", mpin);
  }
}
