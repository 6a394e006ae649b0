/*
 * Single callback that delivers a credential result, its type fields and a TransactionService
 * listener to pass the result on to.
 */
package com.valdano.android.sdk.contracts;

import com.valdano.android.sdk.upi.TransactionService;

public interface jCredentialsCallback {

  void onCredentialsResult(int requestCode, String subType, String dataType, String code, String credentialsJson, String type,
      TransactionService.TransactionServiceListener listener);
}
