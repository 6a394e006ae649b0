/*
 * Gson-mapped holder for a location context: a required pincode and source, plus an optional ttl
 * string.
 */
package com.jalrafen.android.misc;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class UserLocationContext {
    @SerializedName("ttl")
    String ttl;
    @SerializedName("pincode")
    @NonNull
    String pincode;
    @SerializedName("source")
    @NonNull
    String source;
}
