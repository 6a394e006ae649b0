/*
 * Converts feed component JSON into Component trees for Gson, and converts them back.
 * Deserializing reads the type, builds props and style for that type, and lets VariantFactory
 * refine the type. It then picks a binder, and marks the component UNKNOWN if the binder is an
 * EmptyBinder. Children are parsed one at a time with the shared componentGson; UNKNOWN children
 * are dropped and the others get their parent link.
 */
package com.jalrafen.android.feedv2.service.deserializers;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.jalrafen.android.feedv2.components.EmptyBinder;
import com.jalrafen.android.feedv2.factory.BinderFactory;
import com.jalrafen.android.feedv2.factory.PropsFactory;
import com.jalrafen.android.feedv2.factory.StyleFactory;
import com.jalrafen.android.feedv2.factory.VariantFactory;
import com.jalrafen.android.feedv2.models.Component;
import com.jalrafen.android.feedv2.models.ComponentType;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class ComponentDeserializer implements JsonDeserializer<Component>, JsonSerializer<Component> {
    private static final String TAG = ComponentDeserializer.class.getSimpleName();

    @Override
    public Component deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        JsonObject object = json.getAsJsonObject();

        final Gson gson = GsonHelper.getInstance().componentGson;

        Component component = new Component();

        // A missing or unreadable type leaves component.type at whatever default Component gives
        // it, and the warning logs the whole JSON.
        ComponentType type = context.deserialize(object.get("type"), ComponentType.class);
        if (type != null) {
            component.type = type;
        } else {
            Log.w(TAG, "empty type:" + json.toString());
        }

        JsonElement props = object.get("props");
        JsonElement style = object.get("style");

        // props deserialization
        component.props = PropsFactory.propsFor(component.type, props);
        component.style = StyleFactory.styleFor(component.type, style);
        // Order matters: props and style are built from the raw type first. The variant lookup
        // then sees the whole component and may swap the type, and the binder below is chosen from
        // that final type.
        component.type = VariantFactory.getTypeFor(component);

        component.setBinder(BinderFactory.binderFor(component.type, component));

        if (component.getBinder() instanceof EmptyBinder) {
            component.type = ComponentType.UNKNOWN;
        }

        JsonElement children = object.get("children");
        // children deserialization
        if (children != null && children.isJsonArray()) {
            JsonArray childrenComponents = children.getAsJsonArray();
            ArrayList<Component> childrenComponent = new ArrayList<>();
            for (JsonElement child : childrenComponents) {
                Component childComponent = gson.fromJson(child, Component.class);
                // Children with no usable binder were marked UNKNOWN above, so they are skipped. A
                // component whose children all fail ends up with an empty list, not null.
                if (childComponent.type != ComponentType.UNKNOWN) {
                    childComponent.parent = component;
                    childrenComponent.add(childComponent);
                }
            }
            component.children = childrenComponent;
        }

        // The timestamp records parse time, not server time, so parsing the same JSON again gives
        // a new value.
        if (component.type == ComponentType.COMPONENT_CARD) {
            component.getCardVariables().createdTimestamp = System.currentTimeMillis();
        }

        return component;
    }

    @Override
    public JsonElement serialize(Component src, Type typeOfSrc, JsonSerializationContext context) {
        // Only four fields are written. Binder, parent and the card timestamp are rebuilt when
        // deserialize reads the output back in.
        JsonObject jsonObject = new JsonObject();
        jsonObject.add("type", context.serialize(src.type));
        jsonObject.add("props", context.serialize(src.props));
        jsonObject.add("style", context.serialize(src.style));
        jsonObject.add("children", context.serialize(src.children));
        return jsonObject;
    }
}
