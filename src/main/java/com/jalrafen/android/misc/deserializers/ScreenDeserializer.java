/*
 * Maps a screen JSON object to Screen, copying "referrer" onto the "referer" key first so either
 * spelling in the input fills the same data. Its Referrer values are read through
 * ReferralDeserializer.
 */
package com.jalrafen.android.misc.deserializers;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.jalrafen.mynaco.builders.resultset.Referrer;
import com.jalrafen.mynaco.builders.resultset.Screen;

import java.lang.reflect.Type;

public class ScreenDeserializer implements JsonDeserializer<Screen> {
    private static final String REFERRER = "referrer";
    private static final String REFERER = "referer";

    @Override
    public final Screen deserialize(final JsonElement json,
                                    final Type typeOfT,
                                    final JsonDeserializationContext context) throws JsonParseException {

        JsonObject jsonObject = json.getAsJsonObject();

        // A fresh Gson without a Screen adapter is used, so the fromJson call below maps Screen
        // reflectively instead of re-entering this method.
        final Gson gson =
                new GsonBuilder()
                        .registerTypeAdapter(Referrer.class, new ReferralDeserializer())
                        .create();

        // The object is changed in place; if "referrer" is absent, "referer" is set to JsonNull,
        // even if the input already had a "referer" value.
        jsonObject.add(REFERER, jsonObject.get(REFERRER));

        return gson.fromJson(jsonObject, Screen.class);
    }
}
