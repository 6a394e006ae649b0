package com.jalrafen.cortexlib.models;

import com.google.gson.annotations.SerializedName;

/**
 * A component's "meta" block; its name titles the screen when the component has none.
 */
public class Meta {
    @SerializedName("name")
    public String name;
}
