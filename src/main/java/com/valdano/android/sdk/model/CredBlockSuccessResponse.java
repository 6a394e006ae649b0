/*
 * Collects the CredResponse entries returned for a successful credential block. It serialises them
 * to a bare JSON array and rebuilds them from one. getCredResponse lets callers pull the encrypted
 * value for a given type and, optionally, subtype.
 */
package com.valdano.android.sdk.model;

import com.valdano.intent.sdk.utils.SdkLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CredBlockSuccessResponse {

  public static final String TAG = "CredBlockSuccessResponse";

  /**
   * Created empty in the constructor, so add calls and iteration never meet a null list.
   */
  ArrayList<CredResponse> credResponses;

  public CredBlockSuccessResponse() {
    credResponses = new ArrayList<>();
  }

  public void addCredResponse(CredResponse credResponse) {
    credResponses.add(credResponse);
  }

  public void addCredResponses(List<CredResponse> responses) {
    credResponses.addAll(responses);
  }

  public ArrayList<CredResponse> getCredResponses() {
    return credResponses;
  }

  /**
   * Returns the first match in list order. The type argument must not be null, because equals is
   * called on it.
   */
  public String getCredResponse(String type, String subType) {
    for (CredResponse response : credResponses) {
      if (type.equals(response.type)) {
        // A null subType matches any entry of that type. For example, with entries (A, x) then (A,
        // y), the call ("A", null) returns the value from (A, x), while ("A", "y") returns the
        // value from (A, y).
        if (subType == null) {
          return response.data.encryptedBase64String;
        }
        if (subType.equals(response.subType)) {
          return response.data.encryptedBase64String;
        }
      }
    }
    return null;
  }

  public String toJson() {
    JSONArray jsonArray = new JSONArray();
    for (CredResponse response : credResponses) {
      jsonArray.put(response.toJSONObject());
    }
    return jsonArray.toString();
  }

  /**
   * Does not throw: on a JSONException it logs and keeps the entries parsed so far. For example,
   * in a three-element array whose second element is not an object, only the first entry is kept;
   * an unparsable string gives an empty response.
   */
  public static CredBlockSuccessResponse fromJson(String jsonString) {
    ArrayList<CredResponse> credResponses = new ArrayList<>();
    try {
      JSONArray jsonArray = new JSONArray(jsonString);
      for (int index = 0; index < jsonArray.length(); index++) {
        JSONObject jsonObject = jsonArray.getJSONObject(index);
        CredResponse credResponse = CredResponse.fromJson(jsonObject.toString());
        credResponses.add(credResponse);
      }
    } catch (JSONException e) {
      SdkLogger.info(TAG, String.format("JSONException caught, message = {%s}", e.getMessage()), e);
    }
    CredBlockSuccessResponse response = new CredBlockSuccessResponse();
    response.addCredResponses(credResponses);

    return response;
  }
}
