/*
 * Gson wrapper pairing a Mynaco event from "mynacoPayload" with AppsFlyer items from
 * "appsflyerPayload"; a missing key leaves its field null.
 */
package com.jalrafen.android.misc.event;

import com.google.gson.annotations.SerializedName;
import com.jalrafen.android.misc.appsflyer.EventItems;
import com.jalrafen.mynaco.data.MynacoEvent;

public class GenericEvent {
    @SerializedName("mynacoPayload")
    public MynacoEvent mynacoEvent;

    @SerializedName("appsflyerPayload")
    public EventItems appsFlyerEvent;
}
