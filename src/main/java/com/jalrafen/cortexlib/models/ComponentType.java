/*
 * Maps the JSON "type" strings to renderer kinds; DEFAULT has no JSON name and is the field's
 * starting value on Component.
 */
package com.jalrafen.cortexlib.models;

import com.google.gson.annotations.SerializedName;

public enum ComponentType {
    @SerializedName("text") TEXT,
    @SerializedName("tile") TILE,
    @SerializedName("icon") ICON,
    @SerializedName("image") IMAGE,
    @SerializedName("carousel") CAROUSEL,
    @SerializedName("slideshow") SLIDE_SHOW,
    @SerializedName("navi")NAVI,
    DEFAULT
}
