/*
 * Alignment values that Gson maps to and from the hyphenated JSON strings in each annotation.
 */
package com.jalrafen.cortexlib.core.wrappers;

import com.google.gson.annotations.SerializedName;

public enum Align {
    @SerializedName("auto") AUTO,
    @SerializedName("flex-start") FLEX_START,
    @SerializedName("center") CENTER,
    @SerializedName("flex-end") FLEX_END,
    @SerializedName("stretch") STRETCH
}
