/*
 * Parses a request to generate a credential block: a credentials string and an optional UrlConfig.
 * The ObjectFactory passed to fromJson is handed straight to UrlConfig.fromJsonObject. The setters
 * let callers build or change an instance without JSON.
 */
package com.valdano.android.sdk.model;

import com.valdano.intent.sdk.core.ObjectFactory;
import com.valdano.intent.sdk.models.UrlConfig;
import com.valdano.intent.sdk.utils.GenericJSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GenerateCredBlockBodyData {

  private String credentials;

  private UrlConfig urlConfig;

  public String getCredentials() {
    return credentials;
  }

  public void setCredentials(String credentials) {
    this.credentials = credentials;
  }

  public UrlConfig getUrlConfig() {
    return urlConfig;
  }

  public void setUrlConfig(UrlConfig urlConfig) {
    this.urlConfig = urlConfig;
  }

  /**
   * Throws JSONException when the input is not a JSON object; credentials is read with both flags
   * set to true.
   */
  public static GenerateCredBlockBodyData fromJson(String json, ObjectFactory objectFactory)
      throws JSONException {
    GenerateCredBlockBodyData bodyData = new GenerateCredBlockBodyData();
    JSONObject parent = new JSONObject(json);
    bodyData.credentials = GenericJSONUtils.getOptionalString(parent, "credentials", true, true);
    // The has check means urlConfig stays null when the key is absent, so callers must handle a
    // missing config.
    if (parent.has("urlConfig")) {
      JSONObject urlConfigJson =
          GenericJSONUtils.getOptionalJsonObject(parent, "urlConfig", false, false);
      bodyData.urlConfig = UrlConfig.fromJsonObject(urlConfigJson, objectFactory);
    }

    return bodyData;
  }

  /**
   * Output includes the credentials string as is.
   */
  @Override
  public String toString() {
    return "GenerateCredBlockBodyData{" +
        "credentials='" + credentials + '\'' +
        ", urlConfig=" + urlConfig +
        '}';
  }
}
