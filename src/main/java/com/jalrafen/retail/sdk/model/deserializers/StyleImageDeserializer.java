/*
 * Parses StyleImages with default Gson mapping, then overrides its size representation with a
 * value read by hand. That value may arrive either as an object or as a bare string.
 */
package com.jalrafen.retail.sdk.model.deserializers;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.jalrafen.retail.sdk.model.pdp.StyleImages;

import java.lang.reflect.Type;

public class StyleImageDeserializer implements JsonDeserializer<Object> {
	@Override
	public final Object deserialize(JsonElement json, Type type,
			JsonDeserializationContext context)
			throws JsonParseException {
		Gson gson = new GsonBuilder().create();
		JsonObject jsonObject = json.getAsJsonObject();
		// A plain Gson does the bulk mapping; only size_representation needs the manual handling
		// below.
		StyleImages styleImages = gson.fromJson(jsonObject, StyleImages.class);
		if(jsonObject.get("size_representation") != null) {
			// For the object form the URL comes from its "imageURL" member, e.g. {"imageURL":"x"}
			// gives "x"; any other form is read directly as a string.
			if(jsonObject.get("size_representation").isJsonObject()) {
				styleImages.setSizeRepresentation(jsonObject.get("size_representation").getAsJsonObject().get("imageURL").getAsString());
			} else {
				styleImages.setSizeRepresentation(jsonObject.get("size_representation").getAsString());
			}
		}
		return styleImages;
	}
}
