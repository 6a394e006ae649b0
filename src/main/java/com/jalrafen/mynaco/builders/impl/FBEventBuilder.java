/*
 * Turns a MynacoEvent into a FBEventResultSet using two lookup tables from the MynacoDataProvider
 * singleton. The event type picks the result set's eventId, and payload keys found in the
 * attribute table are copied across under their mapped names. setEvent must run before build, and
 * once the event's type is mapped, its payload must be non-null to be iterated.
 */
package com.jalrafen.mynaco.builders.impl;

import android.content.Context;

import com.jalrafen.mynaco.builders.IMYNEventBuilder;
import com.jalrafen.mynaco.builders.resultset.EventResultset;
import com.jalrafen.mynaco.builders.resultset.FBEventResultSet;
import com.jalrafen.mynaco.data.MynacoEvent;
import com.jalrafen.mynaco.data.provider.MynacoDataProvider;
import com.jalrafen.mynaco.exceptions.MynacoException;

import java.util.Map;

public class FBEventBuilder implements IMYNEventBuilder {

    private FBEventResultSet mFBEventResultSet;
    public String type;
    public MynacoEvent mynacoEvent;

    private FBEventBuilder() {
        mFBEventResultSet = new FBEventResultSet();
    }

    public static FBEventBuilder create() {
        return new FBEventBuilder();
    }

    @Override
    public final EventResultset build(Context context) throws MynacoException {
        populateResultSet();
        return mFBEventResultSet;
    }

    private void populateResultSet() throws MynacoException {
        // Types with no entry stop here, and build then returns the result set with no eventId and
        // no data.
        if (MynacoDataProvider.getInstance().FBEventMap.get(this.mynacoEvent.type) == null) {
            new StringBuilder("Events which are not added to FB blacklist will come here : ").append(this.mynacoEvent.type);
            return;
        }

        mFBEventResultSet.eventId = MynacoDataProvider.getInstance().FBEventMap.get(this.mynacoEvent.type);
        final Map<String, String> mappedData = MynacoDataProvider.getInstance().FBEventAttributeMap;
        for (Map.Entry<String, Object> entry : this.mynacoEvent.payload.entrySet()) {

            // Only mapped keys pass: with payload {"a":1,"b":2} and attribute map {"a":"x"},
            // mDataMap gains "x"→1 and "b" is dropped.
            if (mappedData.keySet().contains(entry.getKey())) {
                mFBEventResultSet.mDataMap.put(mappedData.get(entry.getKey()), entry.getValue());
            }
        }

    }

    @Override
    public final IMYNEventBuilder setEvent(final MynacoEvent event) {
        this.mynacoEvent = event;
        return this;
    }

    public final FBEventBuilder setEventType(String value) {
        this.type = value;
        return this;
    }
}
