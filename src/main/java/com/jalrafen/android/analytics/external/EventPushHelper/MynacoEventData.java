/*
 * Wraps one MynacoEvent as a batching library Data item, so it can be queued, persisted and
 * serialised through MynacoEventAdapter.
 */
package com.jalrafen.android.analytics.external.EventPushHelper;

import androidx.annotation.Keep;

import com.flipkart.batching.core.Data;
import com.google.gson.annotations.SerializedName;
import com.jalrafen.mynaco.data.MynacoEvent;

@Keep
public class MynacoEventData extends Data {
    @SerializedName("mynacoEvent")
    public MynacoEvent mynacoEvent;

    public MynacoEventData(MynacoEvent mynacoEvent) {
        this.mynacoEvent = mynacoEvent;
    }

    public MynacoEventData() {

    }
}
