/*
 * Gson model for one event parameter; as an Object, value takes whatever type Gson gives the JSON.
 */
package com.jalrafen.android.misc.appsflyer;

import com.google.gson.annotations.SerializedName;

public class EventValues {

    @SerializedName("key")
    String key;
    @SerializedName("value")
    Object value;
}
