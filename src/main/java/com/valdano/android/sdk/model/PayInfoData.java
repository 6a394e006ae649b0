/*
 * Read-only view of a payInfo object parsed from GenerateCredBlockData, with getters for the
 * payeeName, note, refUrl and account keys.
 */
package com.valdano.android.sdk.model;

import com.valdano.intent.sdk.models.DefaultJsonImpl;

public class PayInfoData extends DefaultJsonImpl {

  public PayInfoData() {
  }

  public String getPayeeName() {
    return get("payeeName");
  }

  public String getNote() {
    return get("note");
  }

  public String getRefUrl() {
    return get("refUrl");
  }

  public String getAccount() {
    return get("account");
  }
}
