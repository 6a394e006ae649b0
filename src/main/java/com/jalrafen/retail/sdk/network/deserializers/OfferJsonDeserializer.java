/*
 * Reads an offer that may arrive as a JSON array, a JSON object or another JSON value, and returns
 * the first array element, the object itself, or a default Offer.
 */
package com.jalrafen.retail.sdk.network.deserializers;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.jalrafen.retail.sdk.model.search.Offer;

import java.lang.reflect.Type;

public class OfferJsonDeserializer implements JsonDeserializer<Offer> {
    @Override
    public Offer deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) throws JsonParseException {
        Offer offer = null;
        Gson gson = new GsonBuilder().create();
        // For [ {a}, {b} ] only {a} is read and the later elements are dropped; an empty array
        // gives a default Offer.
        if (json.isJsonArray()) {
            if (json.getAsJsonArray().size() > 0) {
                JsonArray jsonArray = json.getAsJsonArray();
                JsonElement element = jsonArray.get(0);
                // context.deserialize goes back through the calling Gson, so any adapters
                // registered there for Offer also apply to the element.
                offer = context.deserialize(element, Offer.class);
            } else {
                offer = new Offer();
            }
        } else if (json.isJsonObject()) {
            // This plain Gson has no registered adapters and maps the object field by field.
            offer = gson.fromJson(json, Offer.class);
        } else {
            // Primitives and JSON null land here and produce a default-constructed Offer.
            offer = new Offer();
        }
        return offer;
    }
}
