/*
 * Gson model for the whole payload: the list under "events".
 */
package com.jalrafen.android.misc.appsflyer;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class EventItems {

    @SerializedName("events")
    ArrayList<EventItem> events;
}
