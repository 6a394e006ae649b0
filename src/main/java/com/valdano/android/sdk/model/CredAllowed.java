/*
 * Holds the list of CredType entries allowed for a credential request. It converts the list to and
 * from JSON shaped as an object whose CredAllowed key maps to an array. fromJson reads the array
 * through CredType.fromJson, and toJson writes each entry back through CredType.toJsonObject,
 * using the same keys.
 */
package com.valdano.android.sdk.model;

import com.valdano.intent.sdk.utils.GenericJSONUtils;
import com.valdano.intent.sdk.utils.SdkLogger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CredAllowed {

  public static final String TAG = "CredAllowed";

  /**
   * Stays null until addCredType first runs; fromJson always assigns a list, which is empty when
   * the lookup finds no array.
   */
  public ArrayList<CredType> credAllowed;

  public void addCredType(CredType credType) {
    if (credAllowed == null) {
      credAllowed = new ArrayList<>();
    }
    credAllowed.add(credType);
  }

  public ArrayList<CredType> getCredAllowed() {
    return credAllowed;
  }

  public String toJson() {
    JSONObject json = new JSONObject();
    JSONArray array = new JSONArray();
    // Expects the list to be set by addCredType or fromJson before it is serialised.
    for (CredType credType : credAllowed) {
      array.put(credType.toJsonObject());
    }
    try {
      json.put("CredAllowed", array);
    } catch (JSONException e) {
      SdkLogger.info(TAG,
          String.format("JSONException caught, exception message = {%s}.", e.getMessage()), e);
    }

    return json.toString();
  }

  public static CredAllowed fromJson(JSONObject json) throws JSONException {
    CredAllowed credAllowed = new CredAllowed();
    ArrayList<CredType> credTypes = new ArrayList<>();
    JSONArray jsonArray =
        GenericJSONUtils.getOptionalJsonArray(json, "CredAllowed", true, true);
    if (jsonArray != null) {
      for (int index = 0; index < jsonArray.length(); index++) {
        // A non-object element makes getJSONObject throw, and the JSONException reaches the caller
        // with no partial result.
        credTypes.add(CredType.fromJson(jsonArray.getJSONObject(index)));
      }
    }
    credAllowed.credAllowed = credTypes;

    return credAllowed;
  }
}
