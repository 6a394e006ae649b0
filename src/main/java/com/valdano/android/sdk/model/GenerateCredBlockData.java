/*
 * Parses the full input for generating a credential block: six string fields, followed by the
 * salt, payInfo, credAllowed and configuration sub-objects. Each sub-object is converted by its
 * own model type, three of them through fromJsonString with the shared ObjectFactory and
 * CredAllowed through its fromJson. Parse errors are declared as JSONException and reach the
 * caller.
 */
package com.valdano.android.sdk.model;

import com.valdano.intent.sdk.core.ObjectFactory;
import com.valdano.intent.sdk.utils.GenericJSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GenerateCredBlockData {

  public String mType;

  public String mKeyCode;

  public String mXmlPayLoad;

  public String mDefaultLength;

  public String mLanguagePref;

  public String mToken;

  public NpciSalt mSalt;

  public PayInfoData mPayInfo;

  public CredAllowed mCredAllowed;

  public NpciUiConfiguration mUiConfiguration;

  public static GenerateCredBlockData fromJson(String json, ObjectFactory objectFactory)
      throws JSONException {
    GenerateCredBlockData data = new GenerateCredBlockData();
    // A null string returns null, not an empty instance, so callers must check the result.
    if (json == null) {
      return null;
    }
    JSONObject parent = new JSONObject(json);

    // Every string key is read with both flags set to true; defaultCredLength stays a string here
    // rather than being parsed as a number.
    data.mType = GenericJSONUtils.getOptionalString(parent, "type", true, true);
    data.mKeyCode = GenericJSONUtils.getOptionalString(parent, "keyCode", true, true);
    data.mXmlPayLoad = GenericJSONUtils.getOptionalString(parent, "xmlPayloadString", true, true);
    data.mDefaultLength = GenericJSONUtils.getOptionalString(parent, "defaultCredLength", true, true);
    data.mLanguagePref = GenericJSONUtils.getOptionalString(parent, "languagePref", true, true);
    data.mToken = GenericJSONUtils.getOptionalString(parent, "token", true, true);
    // Each sub-object is turned back into a string and re-parsed by fromJsonString into the given
    // DefaultJsonImpl subclass, using the ObjectFactory.
    data.mSalt = NpciSalt.fromJsonString(
        GenericJSONUtils.getOptionalJsonObject(parent, "salt", true, true).toString(),
        objectFactory, NpciSalt.class);
    data.mPayInfo = PayInfoData.fromJsonString(
        GenericJSONUtils.getOptionalJsonObject(parent, "payInfo", true, true).toString(),
        objectFactory, PayInfoData.class);
    // CredAllowed takes the JSONObject directly and reads the CredAllowed array inside it.
    data.mCredAllowed = CredAllowed.fromJson(
        GenericJSONUtils.getOptionalJsonObject(parent, "credAllowed", true, true));
    data.mUiConfiguration = NpciUiConfiguration.fromJsonString(
        GenericJSONUtils.getOptionalJsonObject(parent, "configuration", true, true).toString(),
        objectFactory, NpciUiConfiguration.class);

    return data;
  }
}
