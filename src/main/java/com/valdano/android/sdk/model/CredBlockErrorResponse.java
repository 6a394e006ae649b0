/*
 * Pairs an error code with an error text for a failed credential-block operation and converts them
 * to and from a flat JSON object. fromJson reads the two keys back from the same names that
 * toJsonObject writes.
 */
package com.valdano.android.sdk.model;

import com.valdano.intent.sdk.utils.GenericJSONUtils;
import com.valdano.intent.sdk.utils.SdkLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class CredBlockErrorResponse {

  public static final String TAG = "CredBlockErrorResponse";

  private String errorCode;

  private String errorText;

  public CredBlockErrorResponse(String errorCode, String errorText) {
    this.errorCode = errorCode;
    this.errorText = errorText;
  }

  public String getErrorCode() {
    return errorCode;
  }

  public String getErrorText() {
    return errorText;
  }

  /**
   * Throws JSONException when the string is not a JSON object; both keys are read through
   * getOptionalString with both flags set to true.
   */
  public static CredBlockErrorResponse fromJson(String jsonString) throws JSONException {
    JSONObject parent = new JSONObject(jsonString);
    String errorCode = GenericJSONUtils.getOptionalString(parent, "errorCode", true, true);
    String errorText = GenericJSONUtils.getOptionalString(parent, "errorText", true, true);

    return (new CredBlockErrorResponse(errorCode, errorText));
  }

  /**
   * With org.json, putting a null value removes the key, so a null code or text is left out of the
   * output rather than written as null.
   */
  public JSONObject toJsonObject() {
    JSONObject errorObject = new JSONObject();

    try {
      errorObject.put("errorCode", errorCode);
      errorObject.put("errorText", errorText);
    } catch (JSONException e) {
      // A put failure is only logged, so the caller gets whatever keys were added before it.
      SdkLogger.info(TAG, String.format("JSONException caught, message = {%s}", e.getMessage()), e);
    }

    return errorObject;
  }

  public String toJson() {
    return toJsonObject().toString();
  }
}
