/*
 * Turns JSON for an Installation into the object after normalizing its three timestamp fields to
 * epoch millis. deserialize rewrites deviceTokenLastModified, createdAt and updatedAt in the
 * parsed tree through convertDateField, then hands the tree to a plain Gson, so the Long fields
 * read numbers.
 */
package com.jalrafen.android.platform.magasin;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.Date;

public class InstallationDeserializer implements JsonDeserializer {
    /**
     * Rewrites a date field as epoch millis; the field is dropped when it is zero or cannot be parsed.
     */
    public static void convertDateField(JsonObject jsonObject, JsonDeserializationContext context, String fieldName) {
        if (jsonObject.has(fieldName)) {
            try {
                JsonElement jsonElement = jsonObject.get(fieldName);
                // JSON null, objects and arrays are left in place; a boolean primitive matches
                // neither branch below, keeps 0 and is removed.
                if (!jsonElement.isJsonNull() && jsonElement.isJsonPrimitive()) {
                    Long timestamp = 0L;
                    if (jsonElement.getAsJsonPrimitive().isString()) {
                        // The string is parsed by the calling Gson's date adapter; a parse failure
                        // or a null date ends in the catch, which drops the field.
                        Date date = context.deserialize(jsonElement, Date.class);
                        timestamp = date.getTime();
                    }

                    if (jsonElement.getAsJsonPrimitive().isNumber()) {
                        timestamp = jsonElement.getAsLong();
                    }

                    jsonObject.remove(fieldName);
                    if (timestamp != 0L) {
                        jsonObject.addProperty(fieldName, timestamp);
                    }
                }
            } catch (Exception e) {
                jsonObject.remove(fieldName);
            }
        }
    }

    @Override
    public final Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // Anything but an object, such as an array or a bare string, yields null rather than an
        // exception.
        if (!json.isJsonObject()) {
            return null;
        }
        final JsonObject jsonObject = json.getAsJsonObject();

        convertDateField(jsonObject, context, "deviceTokenLastModified");
        convertDateField(jsonObject, context, "createdAt");
        convertDateField(jsonObject, context, "updatedAt");

        // A new default Gson has no custom deserializer registered, so this does not call back
        // into itself.
        return (Installation) new Gson().fromJson(jsonObject, typeOfT);
    }
}
