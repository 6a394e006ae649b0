/*
 * Background scaling modes that Gson reads from the strings "contain" and "cover".
 */
package com.jalrafen.cortexlib.renderers.tile.models;

import com.google.gson.annotations.SerializedName;

public enum BackgroundSize {
    @SerializedName("contain")
    CONTAIN,
    @SerializedName("cover")
    COVER
}
