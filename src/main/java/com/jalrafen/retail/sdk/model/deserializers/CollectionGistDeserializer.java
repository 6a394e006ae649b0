/*
 * Turns a JSON array into a CollectionGists by parsing each element as a CollectionGist, keeping
 * array order; an empty array gives an empty, non-null list.
 */
package com.jalrafen.retail.sdk.model.deserializers;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.jalrafen.retail.sdk.model.collections.CollectionGist;
import com.jalrafen.retail.sdk.model.collections.CollectionGists;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class CollectionGistDeserializer implements JsonDeserializer<CollectionGists> {

    @Override
    public CollectionGists deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // A fresh default Gson parses each element, so adapters registered on the calling Gson,
        // reachable through context, are not applied to the gists or their nested author.
        Gson gson = new GsonBuilder().create();
        // Gson throws IllegalStateException here when the element is not a JSON array, e.g. a JSON
        // object.
        JsonArray data = json.getAsJsonArray();
        CollectionGists collectionGists = new CollectionGists();
        collectionGists.collectionGistList = new ArrayList<>();
        for (JsonElement element : data) {
            CollectionGist collectionGist = gson.fromJson(element, CollectionGist.class);
            collectionGists.collectionGistList.add(collectionGist);
        }
        return collectionGists;
    }
}
