/*
 * JSON model, built on DefaultJsonImpl, whose only field is the challenge type stored under the
 * key type.
 */
package com.valdano.android.sdk.model;

import com.valdano.intent.sdk.models.DefaultJsonImpl;

public class ChallengeData extends DefaultJsonImpl {

  public ChallengeData() {
  }

  public void setType(String type) {
    put("type", type);
  }

  public String getType() {
    return get("type");
  }
}
