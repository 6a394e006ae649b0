/*
 * Read-only JSON model of a registered app; getPhoneNumber reads the key mobile and getToken reads
 * the key token.
 */
package com.valdano.android.sdk.model;

import com.valdano.intent.sdk.models.DefaultJsonImpl;

public class RegisteredAppData extends DefaultJsonImpl {

  public RegisteredAppData() {
  }

  public String getPhoneNumber() {
    return get("mobile");
  }

  public String getToken() {
    return get("token");
  }
}
