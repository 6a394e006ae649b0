/*
 * One allowed credential type: type, subType, dType and an integer dLength. It converts to and
 * from a JSON object and is used as an element of CredAllowed's array. Only subType has a setter;
 * the other fields are set by the constructor or fromJson.
 */
package com.valdano.android.sdk.model;

import com.valdano.intent.sdk.utils.GenericJSONUtils;
import com.valdano.intent.sdk.utils.SdkLogger;

import org.json.JSONException;
import org.json.JSONObject;

public final class CredType {

  public static final String TAG = "CredType";

  /**
   * Stays 0 when built with the no-argument constructor until fromJson sets it.
   */
  private int dLength;

  private String type;

  private String subType;

  private String dType;

  public CredType() {
  }

  public CredType(String type, String subType, String dType, int dLength) {
    this.type = type;
    this.subType = subType;
    this.dType = dType;
    this.dLength = dLength;
  }

  public final String getType() {
    return type;
  }

  public final String getSubType() {
    return subType;
  }

  public final void setSubType(String subType) {
    this.subType = subType;
  }

  public final String getdType() {
    return dType;
  }

  public final int getdLength() {
    return dLength;
  }

  public final JSONObject toJsonObject() {
    JSONObject json = new JSONObject();
    try {
      json.put("type", type);
      // Written under the lowercase key subtype, matching what fromJson reads; CredResponse uses
      // subType instead.
      json.put("subtype", subType);
      json.put("dType", dType);
      json.put("dLength", dLength);
    } catch (JSONException e) {
      SdkLogger.info(TAG,
          String.format("JSONException caught, exception message = {%s}", e.getMessage()), e);
    }
    return json;
  }

  /**
   * Unlike CredData, lookup failures are not caught here and reach the caller as JSONException.
   */
  public static CredType fromJson(JSONObject json) throws JSONException {
    CredType credType = new CredType();
    credType.type = GenericJSONUtils.getOptionalString(json, "type", true, true);
    credType.subType = GenericJSONUtils.getOptionalString(json, "subtype", true, true);
    credType.dType = GenericJSONUtils.getOptionalString(json, "dType", true, true);
    // Read with getIntValue rather than an optional lookup, because dLength is an int.
    credType.dLength = GenericJSONUtils.getIntValue(json, "dLength");
    return credType;
  }
}
