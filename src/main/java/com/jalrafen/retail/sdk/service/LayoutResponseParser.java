package com.jalrafen.retail.sdk.service;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.jalrafen.retail.sdk.model.landingpage.Layout;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Turns a layout response into a tree of Layout nodes: each node has a "type", its "children" and
 * its "props" (or "attributes"). A parse that fails leaves its message in errorMessage.
 */
public class LayoutResponseParser {

    public String errorMessage;

    /**
     * The layout under the response's "data" object; null (with errorMessage set) when there is
     * none or it cannot be read.
     */
    public final Layout translateLandingPageResult(JsonObject response) {
        if (response == null || !response.has("data") || !response.get("data").isJsonObject()) {
            errorMessage = "Empty JSON";
            return null;
        }
        ResponseTranslator.getInstance().saveTokensFromMeta(response);
        try {
            Layout layout = new Layout();
            populateLayout(response.getAsJsonObject("data"), layout);
            return layout;
        } catch (RuntimeException e) {
            errorMessage = e.getMessage();
            return null;
        }
    }

    public final String getExceptionMessage() {
        return errorMessage;
    }

    /**
     * Fills layout from one node of the response, its children first made into layouts in turn.
     */
    public static void populateLayout(JsonObject node, Layout layout) {
        if (node.has("type") && !node.get("type").isJsonNull()) {
            layout.type = node.get("type").getAsString();
        }
        JsonElement props = node.has("props") ? node.get("props") : node.get("attributes");
        if (props != null && props.isJsonObject()) {
            layout.attributes = new Gson().fromJson(props, new TypeToken<HashMap<String, Object>>() {
            }.getType());
        }
        JsonElement children = node.get("children");
        if (children != null && children.isJsonArray()) {
            layout.children = new ArrayList<>();
            for (JsonElement child : (JsonArray) children) {
                if (child.isJsonObject()) {
                    Layout childLayout = new Layout();
                    populateLayout(child.getAsJsonObject(), childLayout);
                    layout.children.add(childLayout);
                }
            }
        }
    }
}
