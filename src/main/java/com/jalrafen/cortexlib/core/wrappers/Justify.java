/*
 * Justify-content modes mapped from hyphenated JSON strings; Gson turns a string matching no
 * annotation into null.
 */
package com.jalrafen.cortexlib.core.wrappers;

import com.google.gson.annotations.SerializedName;

public enum Justify {
    @SerializedName("flex-start") FLEX_START,
    @SerializedName("center") CENTER,
    @SerializedName("flex-end") FLEX_END,
    @SerializedName("space-between") SPACE_BETWEEN,
    @SerializedName("space-around") SPACE_AROUND
}
