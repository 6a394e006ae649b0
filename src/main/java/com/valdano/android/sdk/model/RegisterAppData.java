/*
 * JSON model that stores a single boolean under the key registered, using DefaultJsonImpl storage.
 */
package com.valdano.android.sdk.model;

import com.valdano.intent.sdk.models.DefaultJsonImpl;

public class RegisterAppData extends DefaultJsonImpl {

  public static final String TAG = "RegisterAppData";

  public RegisterAppData() {
  }

  public void setRegistered(boolean registered) {
    put("registered", registered);
  }
}
