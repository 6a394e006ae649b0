/*
 * DefaultJsonImpl map of transaction and device values: mobile number, amount, transaction id, app
 * id, device id, payer address and payee address. It is filled through setters or parsed as the
 * salt object of GenerateCredBlockData. Each accessor reads or writes one fixed key.
 */
package com.valdano.android.sdk.model;

import com.valdano.intent.sdk.models.DefaultJsonImpl;

public class NpciSalt extends DefaultJsonImpl {

  public static final String TAG = "NpciSalt";

  public NpciSalt() {
  }

  public String getMobileNumber() {
    return get("mobileNumber");
  }

  public void setMobileNumber(String mobileNumber) {
    put("mobileNumber", mobileNumber);
  }

  /**
   * Converts whatever is stored under txnAmount to its string form, rather than returning it as
   * the other getters do.
   */
  public String getTxnAmount() {
    return get("txnAmount").toString();
  }

  public void setTxnAmount(String txnAmount) {
    put("txnAmount", txnAmount);
  }

  /**
   * Reads and writes the key txnId, with a lowercase d.
   */
  public String getTxnID() {
    return get("txnId");
  }

  public void setTxnID(String txnID) {
    put("txnId", txnID);
  }

  /**
   * appId can only be written here; this class has no getter for it.
   */
  public void setAppId(String appId) {
    put("appId", appId);
  }

  public String getDeviceId() {
    return get("deviceId");
  }

  public void setDeviceId(String deviceId) {
    put("deviceId", deviceId);
  }

  public String getPayerAddr() {
    return get("payerAddr");
  }

  public void setPayerAddr(String payerAddr) {
    put("payerAddr", payerAddr);
  }

  public String getPayeeAddr() {
    return get("payeeAddr");
  }

  public void setPayeeAddr(String payeeAddr) {
    put("payeeAddr", payeeAddr);
  }
}
