/*
 * Builds a Filters holder from a JSON array of filter objects, choosing the target class for each
 * element by its key field. Elements are added in array order, each parsed with a fresh default
 * Gson, so custom adapters on the calling Gson do not apply.
 */
package com.jalrafen.retail.sdk.model.deserializers;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.jalrafen.retail.sdk.model.search.filter.Filter;
import com.jalrafen.retail.sdk.model.search.filter.Filters;
import com.jalrafen.retail.sdk.model.search.filter.PriceFilter;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class FiltersDeserializer implements JsonDeserializer<Filters> {

  @Override public Filters deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext)
      throws JsonParseException {

    Gson gson = new GsonBuilder().create();

    JsonArray jsonArray = jsonElement.getAsJsonArray();

    Filters filters = new Filters();
    filters.setFilterList(new ArrayList<>());
    for (JsonElement element : jsonArray) {
      // A key of discounted_price in any letter case, e.g. Discounted_Price, is parsed as
      // PriceFilter; every other key becomes a plain Filter, and an element with no key throws
      // NullPointerException.
      if (element.getAsJsonObject().get("key").getAsString().equalsIgnoreCase("discounted_price")) {
        PriceFilter priceFilter = gson.fromJson(element, PriceFilter.class);
        filters.getFilterList().add(priceFilter);
      } else {
        Filter filter = gson.fromJson(element, Filter.class);
        filters.getFilterList().add(filter);
      }

    }

    return filters;
  }
}
