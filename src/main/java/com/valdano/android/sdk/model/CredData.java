/*
 * Parsed credential payload with seven string fields. fromJson fills them from a JSON object, and
 * toJSONObject writes them back under the same key names, so a parse followed by a write keeps
 * every key that was read.
 */
package com.valdano.android.sdk.model;

import com.valdano.intent.sdk.utils.GenericJSONUtils;
import com.valdano.intent.sdk.utils.SdkLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class CredData {

  public static final String TAG = "CredData";

  public String code;

  public String encryptedBase64String;

  public String hmac;

  public String ki;

  public String pid;

  public String skey;

  public String type;

  /**
   * A null input returns an instance with every field null instead of throwing.
   */
  public static CredData fromJson(JSONObject json) {
    CredData credData = new CredData();
    if (json == null) {
      return credData;
    }
    // The fields are read in order, so if one read throws, the fields before it keep their values
    // and the rest stay null; the exception is only logged.
    try {
      credData.code = GenericJSONUtils.getOptionalString(json, "code", false, false);
      credData.encryptedBase64String =
          GenericJSONUtils.getOptionalString(json, "encryptedBase64String", false, false);
      credData.hmac = GenericJSONUtils.getOptionalString(json, "hmac", false, false);
      credData.ki = GenericJSONUtils.getOptionalString(json, "ki", false, false);
      credData.pid = GenericJSONUtils.getOptionalString(json, "pid", false, false);
      credData.skey = GenericJSONUtils.getOptionalString(json, "skey", false, false);
      credData.type = GenericJSONUtils.getOptionalString(json, "type", false, false);
    } catch (JSONException e) {
      SdkLogger.info(TAG, String.format("JSONException caught, message = {%s}", e.getMessage()), e);
    }

    return credData;
  }

  /**
   * Null fields are dropped by org.json's put, so they are absent from the output rather than
   * written as null.
   */
  public JSONObject toJSONObject() {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("code", code);
      jsonObject.put("encryptedBase64String", encryptedBase64String);
      jsonObject.put("hmac", hmac);
      jsonObject.put("ki", ki);
      jsonObject.put("pid", pid);
      jsonObject.put("skey", skey);
      jsonObject.put("type", type);
    } catch (JSONException e) {
      SdkLogger.info(TAG, String.format("JSONException caught, message = {%s}", e.getMessage()), e);
    }
    return jsonObject;
  }

  public String toJson() {
    return toJSONObject().toString();
  }
}
