/*
 * Flex direction that Gson reads from the JSON strings "column" or "row".
 */
package com.jalrafen.cortexlib.core.wrappers;

import com.google.gson.annotations.SerializedName;

public enum FlexDirection {
    @SerializedName("column") COLUMN,
    @SerializedName("row") ROW;
}
