/*
 * Holds one lazily created shared pair of Gson instances: a plain one for ordinary models, and one
 * that hands every Component to ComponentDeserializer.
 */
package com.jalrafen.android.feedv2.service.deserializers;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jalrafen.android.feedv2.models.Component;

public class GsonHelper {
   private static GsonHelper instance;
    public Gson genericGson;
   public Gson componentGson;

    public static GsonHelper getInstance() {
        if (instance == null) {
            Gson sGsonInstance = new Gson();
            instance = new GsonHelper();
            instance.genericGson = sGsonInstance;
            instance.componentGson = new GsonBuilder()
                    .registerTypeAdapter(Component.class, new ComponentDeserializer()).create();
        }
        return instance;
    }


    /**
     * Recreates the plain Gson if the public field was set to null after getInstance filled it.
     */
    public final Gson getGenericGson(){
        if (genericGson == null) {
            genericGson = new Gson();
        }
        return genericGson;
    }


}
