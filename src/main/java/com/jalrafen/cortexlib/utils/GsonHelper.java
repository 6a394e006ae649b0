/*
 * Hands out shared Gson instances: a plain one, one that reads Component through
 * ComponentDeserializer, and one per ComponentType that reads Style through a StyleDeserializer
 * built for that type. The first getInstance call creates the singleton together with its plain
 * and component instances.
 */
package com.jalrafen.cortexlib.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jalrafen.cortexlib.core.wrappers.Style;
import com.jalrafen.cortexlib.deserializers.ComponentDeserializer;
import com.jalrafen.cortexlib.deserializers.StyleDeserializer;
import com.jalrafen.cortexlib.models.Component;
import com.jalrafen.cortexlib.models.ComponentType;

import java.util.HashMap;

public class GsonHelper {

    private static GsonHelper instance;
    private Gson genericGson;
    private Gson componentsGson;
    /**
     * Per-type cache filled by getGsonForStyleComponent, holding one Gson for each ComponentType,
     * each built once.
     */
    private HashMap<ComponentType, Gson> styleGsonMap = new HashMap<>();

    private GsonHelper() {

    }

    public static GsonHelper getInstance() {
        if (instance == null) {
            instance = new GsonHelper();
            instance.genericGson = new Gson();
            instance.componentsGson = new GsonBuilder()
                    .registerTypeAdapter(Component.class, new ComponentDeserializer())
                    .create();
        }
        return instance;
    }

    public Gson getGenericGson() {
        return genericGson;
    }

    public Gson getComponentGson() {
        return componentsGson;
    }

    public Gson getGsonForStyleComponent(ComponentType componentType) {
        Gson cachedGson = styleGsonMap.get(componentType);
        // On a miss a new Gson is built and stored, so later calls for the same type return that
        // same instance.
        if (cachedGson == null) {
            cachedGson =  new GsonBuilder()
                    .registerTypeAdapter(Style.class, new StyleDeserializer(componentType))
                    .create();
            styleGsonMap.put(componentType, cachedGson);
        }
        return cachedGson;
    }

}
