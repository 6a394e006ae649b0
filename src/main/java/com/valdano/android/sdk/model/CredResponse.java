/*
 * One credential response: a type, a subType and a nested CredData payload. fromJson builds it
 * from a JSON string, delegating the data object to CredData.fromJson. toJSONObject writes it
 * back, and CredBlockSuccessResponse uses both to handle whole arrays.
 */
package com.valdano.android.sdk.model;

import com.valdano.intent.sdk.utils.GenericJSONUtils;
import com.valdano.intent.sdk.utils.SdkLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class CredResponse {

  public static final String TAG = "CredResponse";

  public CredData data;

  public String subType;

  public String type;

  /**
   * The no-argument form leaves every field null until fromJson fills them.
   */
  public CredResponse(){}

  public CredResponse(CredData data, String subType, String type) {
    this.data = data;
    this.subType = subType;
    this.type = type;
  }

  /**
   * Does not throw: invalid JSON is logged and yields an instance whose fields are all null, or
   * those read before the failure.
   */
  public static CredResponse fromJson(String jsonString) {
    CredResponse credResponse = new CredResponse();
    try {
      JSONObject jsonObject = new JSONObject(jsonString);
      credResponse.type = GenericJSONUtils.getOptionalString(jsonObject, "type", false, false);
      credResponse.subType =
          GenericJSONUtils.getOptionalString(jsonObject, "subType", false, false);
      JSONObject dataObject =
          GenericJSONUtils.getOptionalJsonObject(jsonObject, "data", false, false);
      // Leaves data null when the key is missing, so callers that read data.encryptedBase64String
      // must expect that case.
      if (dataObject != null) {
        credResponse.data = CredData.fromJson(dataObject);
      }
    } catch (JSONException e) {
      SdkLogger.info(TAG, String.format("JSONException caught, message = {%s}", e.getMessage()), e);
    }
    return credResponse;
  }

  /**
   * Omits "data" when data is null, for example after parsing input that lacked
   * "data".
   */
  public JSONObject toJSONObject() {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("data", data == null ? null : data.toJSONObject());
      jsonObject.put("type", type);
      jsonObject.put("subType", subType);
    } catch (JSONException e) {
      SdkLogger.info(TAG, String.format("JSONException caught, message = {%s}", e.getMessage()), e);
    }
    return jsonObject;
  }
}
