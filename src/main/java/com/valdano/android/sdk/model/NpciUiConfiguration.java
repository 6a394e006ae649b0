/*
 * UI settings for the credential screen, kept in a DefaultJsonImpl map: payer bank name,
 * background colour and text colour. It is parsed from the configuration object in
 * GenerateCredBlockData, and each accessor maps to one fixed key.
 */
package com.valdano.android.sdk.model;

import com.valdano.intent.sdk.models.DefaultJsonImpl;

public class NpciUiConfiguration extends DefaultJsonImpl {

  public static final String TAG = "NpciUiConfiguration";

  public NpciUiConfiguration() {

  }

  public String getPayerBankName() {
    return get("payerBankName");
  }

  public void setPayerBankName(String payerBankName) {
    put("payerBankName", payerBankName);
  }

  public String getBackgroundColor() {
    return get("backgroundColor");
  }

  public void setBackgroundColor(String backgroundColor) {
    put("backgroundColor", backgroundColor);
  }

  public String getColor() {
    return get("color");
  }

  public void setColor(String color) {
    put("color", color);
  }
}
