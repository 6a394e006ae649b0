/*
 * Credential block that adds a single MPIN under the key mpin to the base type field.
 */
package com.valdano.android.sdk.model;

public class MpinCredBlock extends CredBlock {

  public MpinCredBlock() {
    super();
  }

  public void setPin(String mpin) {
    put("mpin", mpin);
  }
}
