/*
 * Builds the style object for a component type. The title types listed and DESCRIPTION_TEXT get
 * their JSON parsed into a TextStyle with the shared generic Gson. Every other type gets an empty
 * BaseComponentStyle, and styleElement is ignored.
 */
package com.jalrafen.android.feedv2.factory;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.jalrafen.android.feedv2.components.texts.description.models.TextStyle;
import com.jalrafen.android.feedv2.models.BaseComponentStyle;
import com.jalrafen.android.feedv2.models.ComponentType;
import com.jalrafen.android.feedv2.service.deserializers.GsonHelper;

public class StyleFactory {

    private static final String TAG = StyleFactory.class.getSimpleName();

    public static BaseComponentStyle styleFor(ComponentType componentType, JsonElement styleElement) {
        BaseComponentStyle style = new BaseComponentStyle();
        Gson gson = GsonHelper.getInstance().genericGson;

        switch (componentType) {
            case TITLE_TEXT:
            case TITLE_TEXT_TRANSPARENT_BG:
            case TITLE_TEXT_CENTER:
            case TITLE_TEXT_LEFT:
            case DESCRIPTION_TEXT:
                try {
                    // fromJson returns null for a null element, hence the fallback below. A
                    // malformed style is logged and also ends as an empty TextStyle, so these
                    // types always yield a TextStyle.
                    style = gson.fromJson(styleElement, TextStyle.class);

                    if (style == null) { style = new TextStyle(); }
                } catch (Exception e) {
                    Log.e(TAG, "", e);
                    style = new TextStyle();
                }
                break;
        }

        return style;
    }
}
