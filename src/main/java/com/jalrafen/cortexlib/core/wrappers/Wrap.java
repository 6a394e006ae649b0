/*
 * Wrap mode read from JSON; NOWRAP's JSON spelling is the hyphenated "no-wrap".
 */
package com.jalrafen.cortexlib.core.wrappers;

import com.google.gson.annotations.SerializedName;

public enum Wrap {
    @SerializedName("no-wrap") NOWRAP,
    @SerializedName("wrap") WRAP
}
