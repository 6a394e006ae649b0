/*
 * Builds a Component tree from JSON. The type is read first; if it is not recognised and Cortex's
 * config supplies a converter, the converter rewrites the object and the type is read again,
 * falling back to DEFAULT. The final type picks both the props class and a type-specific Gson from
 * GsonHelper for parsing "props". Each entry of a "children" array is parsed through GsonHelper's
 * component Gson and linked back to this component as its parent.
 */
package com.jalrafen.cortexlib.deserializers;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.jalrafen.cortexlib.Converter;
import com.jalrafen.cortexlib.Cortex;
import com.jalrafen.cortexlib.models.BaseProps;
import com.jalrafen.cortexlib.models.Component;
import com.jalrafen.cortexlib.models.ComponentType;
import com.jalrafen.cortexlib.renderers.carousel.models.CarouselProps;
import com.jalrafen.cortexlib.renderers.icon.models.IconProps;
import com.jalrafen.cortexlib.renderers.image.models.ImageProps;
import com.jalrafen.cortexlib.renderers.navi.models.NaviProps;
import com.jalrafen.cortexlib.renderers.slideshow.models.SlideShowProps;
import com.jalrafen.cortexlib.renderers.text.models.TextProps;
import com.jalrafen.cortexlib.renderers.tile.models.TileProps;
import com.jalrafen.cortexlib.utils.GsonHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Deserializes a JSON object into a {@link Component}, including its props and,
 * recursively, its children.
 */
public class ComponentDeserializer implements JsonDeserializer<Component> {
    private static final String TAG = ComponentDeserializer.class.getSimpleName();

    @Override
    public Component deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext
            context) throws JsonParseException {
        // May be null; then an unrecognised type goes straight to DEFAULT without conversion.
        Converter converter = Cortex.getInstance().getConfig().getConverter();
        Gson gson = GsonHelper.getInstance().getComponentGson();
        // Throws IllegalStateException if the element is not a JSON object.
        JsonObject jsonObject = json.getAsJsonObject();
        Component component = new Component();

        // Null here covers both a missing "type" key and a string matching no ComponentType
        // constant; either one triggers conversion.
        ComponentType componentType = context.deserialize(jsonObject.get
                ("type"), ComponentType.class);

        // unknown type: let the configured converter rewrite the json
        if (componentType == null && converter != null) {
            jsonObject = converter.transform(jsonObject);
        }

        // Read again from the possibly rewritten object; when no conversion ran, this repeats the
        // first result.
        component.componentType = context.deserialize(jsonObject.get
                ("type"),
                ComponentType.class);
        // A type still unknown after conversion parses and renders as DEFAULT.
        if (component.componentType == null) {
            component.componentType = ComponentType.DEFAULT;
        }

        // Fetched only after the type is settled, so a converted or defaulted type also decides
        // which props parser is used.
        Gson propsGson = GsonHelper.getInstance().getGsonForStyleComponent(component.componentType);

        // The default branch covers DEFAULT, including types that stayed unknown, with plain props.
        switch (component.componentType) {
            // 1. parse props
            case TILE:
                // A missing "props" key hands fromJson a null element, which returns null and
                // leaves baseProps null.
                component.baseProps = propsGson.fromJson(jsonObject.get("props"), TileProps.class);
                break;
            case TEXT:
                component.baseProps = propsGson.fromJson(jsonObject.get("props"), TextProps.class);
                break;
            case ICON:
                component.baseProps = propsGson.fromJson(jsonObject.get("props"), IconProps.class);
                break;
            case IMAGE:
                component.baseProps = propsGson.fromJson(jsonObject.get("props"), ImageProps.class);
                break;
            case SLIDE_SHOW:
                component.baseProps = propsGson.fromJson(jsonObject.get("props"), SlideShowProps.class);
                break;
            case CAROUSEL:
                component.baseProps = propsGson.fromJson(jsonObject.get("props"), CarouselProps.class);
                break;
            case NAVI:
                component.baseProps = propsGson.fromJson(jsonObject.get("props"), NaviProps.class);
                break;
            default:
                component.baseProps = propsGson.fromJson(jsonObject.get("props"), BaseProps.class);
                break;

        }

        // 2. recursively parse component
        if (jsonObject.get("children") != null && jsonObject.get("children").isJsonArray()) {
            // A "children" value that is missing or is not an array leaves component.children
            // untouched.
            JsonArray childrenComponents = jsonObject.getAsJsonArray("children");
            List<Component> children = new ArrayList<>();
            for (JsonElement child : childrenComponents) {
                // Children go through GsonHelper's component Gson rather than this call's context,
                // so that Gson's registered adapters decide how each child is built.
                Component childComponent = gson.fromJson(child, Component
                        .class);
                // Set only after the child is fully parsed, so a child cannot see its parent while
                // it is itself being deserialized.
                childComponent.parent = component;
                children.add(childComponent);
            }
            component.children = children;
        }

        // 3. store the raw json
        component.json = json.toString();
        return component;
    }
}
