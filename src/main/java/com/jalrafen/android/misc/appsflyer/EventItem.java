/*
 * Gson model for one event: its category, the AppsFlyer event name and its key/value parameters.
 */
package com.jalrafen.android.misc.appsflyer;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

class EventItem {

    @SerializedName("category")
    String category;
    @SerializedName("eventType")
    String eventType;
    @SerializedName("eventValues")
    ArrayList<EventValues> eventValues;

}
