/*
 * Background tiling modes that Gson reads from the JSON strings on each constant; a string
 * matching none of them becomes null.
 */
package com.jalrafen.cortexlib.renderers.tile.models;

import com.google.gson.annotations.SerializedName;

public enum BackgroundRepeat {
    @SerializedName("no-repeat")
    NO_REPEAT,
    @SerializedName("repeat-x")
    REPEAT_X,
    @SerializedName("repeat-y")
    REPEAT_Y,
    @SerializedName("repeat")
    REPEAT
}
