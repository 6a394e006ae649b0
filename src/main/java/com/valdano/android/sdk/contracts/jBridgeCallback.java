/*
 * Extends iBridgeCallback with handlers for parsed bridge messages: challenge, registered-app and
 * cred-block requests each arrive with a callbackId and pageCount. Plain responses carry an error
 * code and message. Failures carry the credentials JSON and its type.
 */
package com.valdano.android.sdk.contracts;

import com.valdano.android.sdk.model.ChallengeData;
import com.valdano.android.sdk.model.GenerateCredBlockData;
import com.valdano.android.sdk.model.RegisteredAppData;
import com.valdano.intent.sdk.contracts.iBridgeCallback;

public interface jBridgeCallback extends iBridgeCallback {

  void handleChallenge(ChallengeData challengeData, String callbackId, String pageCount);

  void handleRegisteredApp(RegisteredAppData registeredAppData, String callbackId, String pageCount);

  void handleGenerateCredBlock(GenerateCredBlockData data, String callbackId, String pageCount);

  void handleResponse(String errorCode, String callbackId, String message);

  void handleFailure(String credentialsJson, String credentialsType);
}
