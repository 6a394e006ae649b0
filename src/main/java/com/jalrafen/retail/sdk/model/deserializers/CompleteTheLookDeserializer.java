/*
 * Turns a JSON object whose member values are image objects into a CompleteTheLookModel, parsing
 * each ImageDetail with a default Gson, so adapters registered on the calling Gson do not apply to
 * it. Only the first member ends up in lookGoodAlbum; an empty object yields a model with an empty
 * list.
 */
package com.jalrafen.retail.sdk.model.deserializers;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.jalrafen.retail.sdk.model.pdp.CompleteTheLookModel;
import com.jalrafen.retail.sdk.model.pdp.ImageDetail;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;

public class CompleteTheLookDeserializer implements JsonDeserializer<CompleteTheLookModel> {

  @Override public CompleteTheLookModel deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
    Gson gson = new GsonBuilder().create();
    CompleteTheLookModel completeTheLookModel = null;

    JsonObject jsonObject = json.getAsJsonObject();

    if (jsonObject != null) {
      completeTheLookModel = new CompleteTheLookModel();
      completeTheLookModel.lookGoodAlbum = new ArrayList<>();
      // Members are visited in the order Gson keeps them, which follows the source JSON, so the
      // first member in the document is the one kept.
      Iterator itr = jsonObject.entrySet().iterator();
      while (itr.hasNext()) {
        Map.Entry<String, JsonElement> element = (Map.Entry) itr.next();

        completeTheLookModel.lookGoodAlbum.add(gson.fromJson(element.getValue().getAsJsonObject(), ImageDetail.class));
        // stop once the album holds an entry
        if (CollectionUtils.isNotEmpty(completeTheLookModel.lookGoodAlbum)) {
          break;
        }
      }
    }

    return completeTheLookModel;
  }
}
