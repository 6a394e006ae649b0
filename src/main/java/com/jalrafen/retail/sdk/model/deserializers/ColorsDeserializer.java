/*
 * Turns a JSON object's "colors" member into a Colors model whose variants list holds one
 * ProductGist per entry. The map keys are dropped, and each value is parsed independently with a
 * plain Gson.
 */
package com.jalrafen.retail.sdk.model.deserializers;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.jalrafen.retail.sdk.model.pdp.Colors;
import com.jalrafen.retail.sdk.model.search.ProductGist;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;

public class ColorsDeserializer implements JsonDeserializer {

  @Override
  public final Object deserialize(final JsonElement je, final Type type,
      final JsonDeserializationContext jdc) throws JsonParseException {

    // A fresh Gson with no registered adapters, so each ProductGist uses default field mapping.
    final Gson gson = new GsonBuilder().create();

    final JsonObject jsonObject = je.getAsJsonObject();
    // Requires a "colors" key holding an object; if the key is missing, get returns null and this
    // call throws.
    final JsonObject variantsJson = jsonObject.get("colors").getAsJsonObject();

    final Colors colors = new Colors();
    colors.setVariants(new ArrayList<ProductGist>());

    // Only the values are read, in the object's entry order; e.g. {"a":{...},"b":{...}} yields two
    // variants, and an empty object yields an empty list.
    for (final Map.Entry<String, JsonElement> ioterator : variantsJson.entrySet()) {

      final ProductGist variant = gson.fromJson(ioterator.getValue().getAsJsonObject(),
          ProductGist.class);

      colors.getVariants().add(variant);

    }

    return colors;

  }

}
