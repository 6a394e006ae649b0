/*
 * Converts a Mynaco event JSON object into a MynacoEvent after copying several source keys onto
 * the key names the model reads. The incoming object is changed in place before a private Gson
 * maps it, so the original keys stay alongside the copies. Nested Screen values go through
 * ScreenDeserializer, and the three map fields are never left null.
 */
package com.jalrafen.android.misc.deserializers;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.jalrafen.mynaco.builders.resultset.Screen;
import com.jalrafen.mynaco.data.MynacoEvent;

import java.lang.reflect.Type;
import java.util.HashMap;

public class MynacoDeserializer implements JsonDeserializer<MynacoEvent> {
    private static final String CUSTOM = "custom";
    private static final String CUSTOM_DATA = "customData";
    private static final String MAPPING = "mapping";
    private static final String MAPPING_DATA = "mappingData";
    private static final String CUSTOM_DIMENSION_MAP = "customDimensionMap";
    private static final String CUSTOM_DIMENSIONS = "customDimensions";
    private static final String CONTENT_GROUPS = "contentGroups";
    private static final String CONTENT_GROUP_MAP = "contentGroupMap";
    private static final String WIDGET_ITEMS = "widget_items";
    private static final String WIDGETITEMS = "widgetItems";
    private static final String SCREEN_NAME = "screen_name";
    private static final String SCREENNAME = "screenName";

    @Override
    public final MynacoEvent deserialize(final JsonElement json,
                                         final Type typeOfT,
                                         final JsonDeserializationContext context) throws JsonParseException {

        JsonObject jsonObject = json.getAsJsonObject();

        // A new Gson is built on every call with no adapter for MynacoEvent, so the fromJson call
        // below uses Gson's reflective mapping rather than coming back into this method.
        final Gson gson =
                new GsonBuilder()
                        .registerTypeAdapter(Screen.class, new ScreenDeserializer())
                        .create();

        // When "custom" is absent, get returns null and JsonObject.add stores JsonNull, so
        // customData simply stays unset; the same holds for the other copies below.
        jsonObject.add(CUSTOM_DATA, jsonObject.get(CUSTOM));
        jsonObject.add(MAPPING_DATA, jsonObject.get(MAPPING));

        copyFirstArrayElement(jsonObject, CUSTOM_DIMENSION_MAP, CUSTOM_DIMENSIONS);
        copyFirstArrayElement(jsonObject, CONTENT_GROUP_MAP, CONTENT_GROUPS);

        jsonObject.add(WIDGETITEMS, jsonObject.get(WIDGET_ITEMS));
        jsonObject.add(SCREENNAME, jsonObject.get(SCREEN_NAME));

        MynacoEvent event = gson.fromJson(jsonObject, MynacoEvent.class);

        // Null maps are replaced with empty ones, so callers can read payload and both maps
        // without null checks.
        if(event.payload == null){
            event.payload = new HashMap<>();
        }

        if(event.customDimensionMap == null){
            event.customDimensionMap = new HashMap<>();
        }

        if(event.contentGroupMap == null){
            event.contentGroupMap = new HashMap<>();
        }

        return event;
    }

    /**
     * Copies only element 0 of the array under sourceKey to appFriendlyKey; for example
     * "customDimensions":[{"a":"1"},{"b":"2"}] gives customDimensionMap {"a":"1"}, while a missing
     * key or an empty array leaves appFriendlyKey untouched.
     */
    public static void copyFirstArrayElement(final JsonObject jsonObject, final String appFriendlyKey, final String sourceKey) {
        if (jsonObject.has(sourceKey)) {
            final JsonArray customDimensions = jsonObject.get(sourceKey).getAsJsonArray();
            if (customDimensions != null && customDimensions.size() > 0) {
                jsonObject.add(appFriendlyKey, customDimensions.get(0));
            }
        }
    }
}
