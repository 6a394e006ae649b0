/*
 * A Gson serializer that writes a list of Steps as a JSON array of objects. Each object has only
 * steps, toTime, fromTime and sourceId, so any other field, such as id, is left out.
 */
package com.jalrafen.map.sync;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.jalrafen.map.database.tables.Steps;

import java.lang.reflect.Type;
import java.util.List;

public class SyncRequestSerializer implements JsonSerializer {

    @Override
    public JsonElement serialize(Object t, Type typeOfT, JsonSerializationContext context) {
        List<Steps> steps = (List<Steps>)t;

        // A null list produces a null element instead of an empty array.
        if (steps == null) return null;

        JsonArray array = new JsonArray();

        for (Steps model: steps) {
            JsonObject element = new JsonObject();
            element.addProperty("steps", model.steps);
            element.addProperty("toTime", model.toTime);
            element.addProperty("fromTime", model.fromTime);
            element.addProperty("sourceId", model.sourceId);
            array.add(element);
        }

        return array;
    }
}
