/*
 * Turns a style JSON object into the Style subclass for one component type, fixed when the
 * deserializer is constructed. GsonHelper's generic Gson parses the ordinary fields. Afterwards
 * margin, border and padding are rebuilt from shorthand and per-side keys into four-slot [left,
 * top, right, bottom] arrays, replacing whatever Gson put there. For tiles, backgroundImage is
 * also unwrapped from its CSS url(...) form.
 */
package com.jalrafen.cortexlib.deserializers;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.jalrafen.cortexlib.core.wrappers.Style;
import com.jalrafen.cortexlib.models.ComponentType;
import com.jalrafen.cortexlib.renderers.carousel.models.CarouselStyle;
import com.jalrafen.cortexlib.renderers.icon.models.IconStyle;
import com.jalrafen.cortexlib.renderers.image.models.ImageStyle;
import com.jalrafen.cortexlib.renderers.navi.models.NaviStyle;
import com.jalrafen.cortexlib.renderers.slideshow.models.SlideShowStyle;
import com.jalrafen.cortexlib.renderers.text.models.TextStyle;
import com.jalrafen.cortexlib.renderers.tile.models.TileStyle;
import com.jalrafen.cortexlib.utils.GsonHelper;

import java.lang.reflect.Type;

public class StyleDeserializer implements JsonDeserializer<Style> {
    private static final String TAG = StyleDeserializer.class.getSimpleName();

    /**
     * Fixed per instance, so one deserializer serves one component type; it must be non-null,
     * since switching on a null enum throws NullPointerException.
     */
    private ComponentType type;

    public StyleDeserializer(ComponentType type) {
        this.type = type;
    }

    @Override
    public Style deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext
            context) throws JsonParseException {
        Style style;
        // The cast throws ClassCastException for anything other than a JSON object, such as an
        // array or a primitive.
        final JsonObject object = (JsonObject) json;
        Gson gson = GsonHelper.getInstance().getGenericGson();

        switch (type) {
            case TILE:
                // Whatever Gson parsed into backgroundImage is replaced with the unwrapped URL, or
                // with null when the key is missing or empty.
                style = gson.fromJson(json, TileStyle.class);
                ((TileStyle) style).backgroundImage = getImageUrl(object);
                break;
            case TEXT:
                style = gson.fromJson(json, TextStyle.class);
                break;
            case ICON:
                style = gson.fromJson(json, IconStyle.class);
                break;
            case IMAGE:
                style = gson.fromJson(json, ImageStyle.class);
                break;
            case SLIDE_SHOW:
                style = gson.fromJson(json, SlideShowStyle.class);
                break;
            case CAROUSEL:
                style = gson.fromJson(json, CarouselStyle.class);
                break;
            case NAVI:
                style = gson.fromJson(json, NaviStyle.class);
                break;
            default:
                // Any type without its own case gets a plain Style.
                style = gson.fromJson(json, Style.class);
                break;
        }
        // Runs for every type after Gson, so the sides always follow the key rules below; sides
        // with no key stay 0.
        style.margin = getMargins(object);
        style.border = getBorders(object);
        style.padding = getPadding(object);
        return style;
    }

    /**
     * Always returns four floats in [left, top, right, bottom] order, defaulting to 0. The
     * shorthand is applied first so per-side keys win: margin 8 with marginTop 2 gives [8, 2, 8,
     * 8].
     */
    public float[] getMargins(JsonObject json) {
        float[] margins = new float[4];
        // if margin attr is present set it
        if (json.get(Style.MARGIN) != null) {
            // getAsFloat accepts numbers and numeric strings and throws on anything else; an
            // explicit JSON null passes the null check because get returns JsonNull, then fails
            // here.
            float margin = json.get(Style.MARGIN).getAsFloat();
            margins[0] = margin;
            margins[1] = margin;
            margins[2] = margin;
            margins[3] = margin;
        }
        // next apply top right bottom left
        if (json.get(Style.MARGIN_TOP) != null) {
            // Top goes in slot 1; slot 0 is left and is written last.
            margins[1] = json.get(Style.MARGIN_TOP).getAsFloat();
        }
        if (json.get(Style.MARGIN_RIGHT) != null) {
            margins[2] = json.get(Style.MARGIN_RIGHT).getAsFloat();
        }
        if (json.get(Style.MARGIN_BOTTOM) != null) {
            margins[3] = json.get(Style.MARGIN_BOTTOM).getAsFloat();
        }
        if (json.get(Style.MARGIN_LEFT) != null) {
            margins[0] = json.get(Style.MARGIN_LEFT).getAsFloat();
        }
        return margins;
    }

    /**
     * Same scheme as getMargins using the border width keys: borderWidth 1 with borderLeftWidth 3
     * gives [3, 1, 1, 1].
     */
    public float[] getBorders(JsonObject json) {
        float[] borderWidths = new float[4];
        // if border attr is present set it
        if (json.get(Style.BORDER_WIDTH) != null) {
            float borderWidth = json.get(Style.BORDER_WIDTH).getAsFloat();
            borderWidths[0] = borderWidth;
            borderWidths[1] = borderWidth;
            borderWidths[2] = borderWidth;
            borderWidths[3] = borderWidth;
        }
        // next apply top right bottom left
        if (json.get(Style.BORDER_TOP_WIDTH) != null) {
            borderWidths[1] = json.get(Style.BORDER_TOP_WIDTH).getAsFloat();
        }
        if (json.get(Style.BORDER_RIGHT_WIDTH) != null) {
            borderWidths[2] = json.get(Style.BORDER_RIGHT_WIDTH).getAsFloat();
        }
        if (json.get(Style.BORDER_BOTTOM_WIDTH) != null) {
            borderWidths[3] = json.get(Style.BORDER_BOTTOM_WIDTH).getAsFloat();
        }
        if (json.get(Style.BORDER_LEFT_WIDTH) != null) {
            borderWidths[0] = json.get(Style.BORDER_LEFT_WIDTH).getAsFloat();
        }
        return borderWidths;
    }

    /**
     * Same shorthand-then-side rule; with only paddingRight 4 the result is [0, 0, 4, 0].
     */
    public float[] getPadding(JsonObject json) {
        float[] paddings = new float[4];
        // if padding attr is present set it
        if (json.get(Style.PADDING) != null) {
            float padding = json.get(Style.PADDING).getAsFloat();
            paddings[0] = padding;
            paddings[1] = padding;
            paddings[2] = padding;
            paddings[3] = padding;
        }
        // next apply top right bottom left padding
        if (json.get(Style.PADDING_TOP) != null) {
            paddings[1] = json.get(Style.PADDING_TOP).getAsFloat();
        }
        if (json.get(Style.PADDING_RIGHT) != null) {
            paddings[2] = json.get(Style.PADDING_RIGHT).getAsFloat();
        }
        if (json.get(Style.PADDING_BOTTOM) != null) {
            paddings[3] = json.get(Style.PADDING_BOTTOM).getAsFloat();
        }
        if (json.get(Style.PADDING_LEFT) != null) {
            paddings[0] = json.get(Style.PADDING_LEFT).getAsFloat();
        }
        return paddings;
    }

    // strips the css "url(...)" wrapper from the background image value
    private String getImageUrl(JsonObject json) {
        // A missing key or a zero-length value returns null.
        if (json.get("backgroundImage") != null && !TextUtils.isEmpty(json.get("backgroundImage").getAsString())) {
            // For example, "url(bg.png)" becomes "bg.png".
            return json.get("backgroundImage").getAsString().replace("url(", "").replace(")", "");
        }
        return null;
    }

}
