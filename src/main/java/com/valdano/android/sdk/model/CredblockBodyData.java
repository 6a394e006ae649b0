/*
 * JSON request body that nests a CredBlock's JSON object under the key credentials, using
 * DefaultJsonImpl storage.
 */
package com.valdano.android.sdk.model;

import com.valdano.intent.sdk.models.DefaultJsonImpl;

public class CredblockBodyData extends DefaultJsonImpl {

  public static final String TAG = "CredblockBodyData";

  public CredblockBodyData() {
  }

  public void setCredBlock(CredBlock credBlock) {
    put("credentials", credBlock.toJsonObject());
  }
}
