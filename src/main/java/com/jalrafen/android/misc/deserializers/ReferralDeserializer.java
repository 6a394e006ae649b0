/*
 * Turns a referrer value that is either a JSON object or a string holding JSON into a Referrer,
 * and returns what Referrer.convert makes of it. Syntax or cast errors are logged and give null
 * instead of failing the enclosing parse.
 */
package com.jalrafen.android.misc.deserializers;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.react.Referrer;

import java.lang.reflect.Type;

public class ReferralDeserializer implements JsonDeserializer<Object> {

    @Override
    public final Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        try {
            Gson gson = new Gson();
            JsonElement jsonElement = json;
            // A string value such as "{\"a\":1}" is parsed a second time into a JsonElement before
            // mapping.
            if (!json.isJsonObject()) {
                String jsonString = json.getAsString();
                if (jsonString != null) {
                    jsonElement = gson.fromJson(jsonString, JsonElement.class);
                }
            }
            return Referrer.convert(gson.fromJson(jsonElement, Referrer.class));
        } catch (final JsonSyntaxException | ClassCastException e) {
            L.logThrowable(e);
        }
        return null;
    }
}
