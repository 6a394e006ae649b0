/*
 * JSON request body that stores a single challenge string under the key challenge, using
 * DefaultJsonImpl's put and get storage.
 */
package com.valdano.android.sdk.model;

import com.valdano.intent.sdk.models.DefaultJsonImpl;

public class ChallengeBodyData extends DefaultJsonImpl {

  public static final String TAG = "ChallengeBodyData";

  public ChallengeBodyData() {
  }

  public void setChallenge(String challenge) {
    put("challenge", challenge);
  }
}
