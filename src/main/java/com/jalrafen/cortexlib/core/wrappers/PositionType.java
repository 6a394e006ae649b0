/*
 * Position type that Gson reads from "relative" or "absolute" in style JSON.
 */
package com.jalrafen.cortexlib.core.wrappers;

import com.google.gson.annotations.SerializedName;

public enum PositionType {
    @SerializedName("relative") RELATIVE,
    @SerializedName("absolute") ABSOLUTE
}
