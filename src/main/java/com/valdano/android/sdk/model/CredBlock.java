/*
 * Base credential block: a DefaultJsonImpl map holding a type key, which the MPIN and OTP
 * subclasses extend with their own fields.
 */
package com.valdano.android.sdk.model;

import com.valdano.intent.sdk.models.DefaultJsonImpl;

public class CredBlock extends DefaultJsonImpl {

  public static final String TAG = "CredBlock";

  public CredBlock() {
  }

  public void setType(String type) {
    put("type", type);
  }
}
