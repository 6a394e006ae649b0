/*
 * Extends the shared Style with a tile's background settings, and Gson binds each one to a JSON
 * key of the same name. The enum fields take their values from the string mappings on
 * BackgroundPosition, BackgroundRepeat and BackgroundSize. equals, hashCode and toString cover
 * these fields on top of what Style provides.
 */
package com.jalrafen.cortexlib.renderers.tile.models;

import com.google.gson.annotations.SerializedName;
import com.jalrafen.cortexlib.core.wrappers.Style;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;

public class TileStyle extends Style {
    /**
     * Public so other code can refer to the background image key by name; the annotation below
     * uses it too.
     */
    public static final String BACKGROUND_IMAGE = "backgroundImage";

    @SerializedName(BACKGROUND_IMAGE)
    public String backgroundImage;
    @SerializedName("backgroundPosition")
    public BackgroundPosition backgroundPosition;
    @SerializedName("backgroundRepeat")
    public BackgroundRepeat backgroundRepeat;
    @SerializedName("backgroundSize")
    public BackgroundSize backgroundSize;
    @SerializedName("backgroundColor")
    public String backgroundColor;


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Anything that is not a TileStyle is rejected before the cast below. Style then checks
        // the inherited fields.
        if (!(o instanceof TileStyle)) return false;
        if (!super.equals(o)) return false;

        TileStyle tileStyle = (TileStyle) o;

        if (backgroundColor != null ? !backgroundColor.equals(tileStyle.backgroundColor) : tileStyle.backgroundColor != null)
            return false;
        if (backgroundImage != null ? !backgroundImage.equals(tileStyle.backgroundImage) : tileStyle.backgroundImage != null)
            return false;
        // Enum fields compare by identity, so two nulls match and a null never matches a set
        // value.
        if (backgroundPosition != tileStyle.backgroundPosition) return false;
        if (backgroundRepeat != tileStyle.backgroundRepeat) return false;
        return backgroundSize == tileStyle.backgroundSize;

    }

    @Override
    public int hashCode() {
        // Starts from Style's hash and folds in the same five fields that equals checks, counting
        // null as 0, so equal styles hash alike.
        int result = super.hashCode();
        result = 31 * result + (backgroundImage != null ? backgroundImage.hashCode() : 0);
        result = 31 * result + (backgroundPosition != null ? backgroundPosition.hashCode() : 0);
        result = 31 * result + (backgroundRepeat != null ? backgroundRepeat.hashCode() : 0);
        result = 31 * result + (backgroundSize != null ? backgroundSize.hashCode() : 0);
        result = 31 * result + (backgroundColor != null ? backgroundColor.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return new ReflectionToStringBuilder(this).toString();
    }
}
