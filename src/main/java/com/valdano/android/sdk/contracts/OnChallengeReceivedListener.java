/*
 * Single-method callback that receives a challenge as the sdkOrder string.
 */
package com.valdano.android.sdk.contracts;

public interface OnChallengeReceivedListener {

  void onChallengeReceived(String sdkOrder);
}
