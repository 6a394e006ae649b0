/*
 * Turns a JSON object whose keys are numeric status codes into an HttpErrorMap, so {"404": "Not
 * found"} maps 404 to "Not found".
 */
package com.jalrafen.android.base.config;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class HttpErrorMapDeserializer implements JsonDeserializer {

  @Override
  public Object deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext)
      throws JsonParseException {

    JsonObject mapJSON = jsonElement.getAsJsonObject();
    Set<Map.Entry<String, JsonElement>> entrySet = mapJSON.entrySet();
    HttpErrorMap httpErrorMap = new HttpErrorMap();
    httpErrorMap.errorMap = new HashMap<>();
    for (Map.Entry<String, JsonElement> entry : entrySet) {
      // A key that is not an integer makes Integer.valueOf throw NumberFormatException, and an
      // object or null value makes getAsString throw, so one bad entry fails the whole map.
      httpErrorMap.errorMap.put(Integer.valueOf(entry.getKey()), entry.getValue().getAsString());
    }
    return httpErrorMap;

  }
}
