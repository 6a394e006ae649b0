/*
 * Callback contract that hands the text of a received SMS message to its implementer.
 */
package com.valdano.intent.sdk.contracts;

public interface SmsListener {
  void onMessageReceived(String messageText);
}
