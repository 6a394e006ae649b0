/*
 * Text alignment values, which Gson reads from the lowercase JSON strings center, right and left.
 */
package com.jalrafen.cortexlib.renderers.text.models;

import com.google.gson.annotations.SerializedName;

public enum TextAlign {
    @SerializedName("center")
    CENTER,
    @SerializedName("right")
    RIGHT,
    @SerializedName("left")
    LEFT;
}
