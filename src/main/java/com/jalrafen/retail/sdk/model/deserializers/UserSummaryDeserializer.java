/*
 * Converts a JSON array of user summary objects into a UserSummaries whose list holds one
 * UserSummary per element, in array order; an empty array yields an empty list rather than null.
 */
package com.jalrafen.retail.sdk.model.deserializers;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.jalrafen.retail.sdk.model.pdp.UserSummaries;
import com.jalrafen.retail.sdk.model.pdp.UserSummary;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class UserSummaryDeserializer implements JsonDeserializer<UserSummaries> {

  @Override public UserSummaries deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext)
      throws JsonParseException {

    // A default Gson parses each element, so adapters registered on the calling Gson, this one
    // included, are not used for the items.
    Gson gson = new GsonBuilder().create();

    JsonArray jsonArray = jsonElement.getAsJsonArray();

    UserSummaries users = new UserSummaries();
    users.setUserSummaryList(new ArrayList<>());
    for (JsonElement element : jsonArray) {
      UserSummary userSummary = gson.fromJson(element, UserSummary.class);
      users.getUserSummaryList().add(userSummary);
    }

    return users;
  }
}
