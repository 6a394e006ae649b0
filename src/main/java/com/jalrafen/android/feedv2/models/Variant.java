/*
 * Maps lowercase JSON strings such as "left" or "big" to layout variant constants through Gson's
 * SerializedName.
 */
package com.jalrafen.android.feedv2.models;

import com.google.gson.annotations.SerializedName;

public enum Variant {
    @SerializedName("center")
    CENTER,

    @SerializedName("left")
    LEFT,

    @SerializedName("big")
    BIG,

    @SerializedName("single")
    SINGLE,

    @SerializedName("small")
    SMALL,

    @SerializedName("bottom")
    BOTTOM,

    @SerializedName("top")
    TOP,

    @SerializedName("transparent")
    TRANSPARENT,

    /**
     * DEFAULT has no annotation, so Gson matches it only by its constant name "DEFAULT" and not by
     * any lowercase string.
     */
    DEFAULT
}
