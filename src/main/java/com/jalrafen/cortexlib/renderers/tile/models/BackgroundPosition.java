/*
 * Lists the nine background anchor positions a tile style can take, each read by Gson from its
 * two-word JSON string with the horizontal part first; a string matching none of them deserializes
 * to null.
 */
package com.jalrafen.cortexlib.renderers.tile.models;

import com.google.gson.annotations.SerializedName;

public enum BackgroundPosition {
    @SerializedName("center top")
    TOP,
    @SerializedName("center bottom")
    BOTTOM,
    @SerializedName("left center")
    LEFT,
    @SerializedName("right center")
    RIGHT,
    @SerializedName("center center")
    CENTER,
    @SerializedName("left top")
    TOP_LEFT,
    @SerializedName("right top")
    TOP_RIGHT,
    @SerializedName("left bottom")
    BOTTOM_LEFT,
    @SerializedName("right bottom")
    BOTTOM_RIGHT
}
