/*
 * Holds five strings describing one credential-block exchange: error, response, context, body and
 * callback.
 */
package com.valdano.android.sdk.model;

public class CredBlockStore {

  public String body;

  public String error;

  public String response;

  public String context;

  public String callback;

  /**
   * The parameter order is error, response, context, body, callback, which differs from the field
   * order above, so callers must match it.
   */
  public CredBlockStore(String error, String response, String context, String body, String callback) {
    this.error = error;
    this.response = response;
    this.context = context;
    this.body = body;
    this.callback = callback;
  }

  @Override
  public String toString() {
    return "CredBlockStore{" +
        "error='" + error + '\'' +
        ", response='" + response + '\'' +
        ", context='" + context + '\'' +
        ", body='" + body + '\'' +
        ", callback='" + callback + '\'' +
        '}';
  }
}
