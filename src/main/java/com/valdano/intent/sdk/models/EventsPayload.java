/*
 * Batch payload that stamps its creation time and starts with an empty events array. setEvents
 * replaces that array with one parsed from a JSON string.
 */
package com.valdano.intent.sdk.models;

import com.valdano.intent.sdk.core.ObjectFactory;

public class EventsPayload extends DefaultJsonImpl {

    private static final String EVENTS_KEY = "events";
    private static final String CURRENT_SDK_TIME_KEY = "currentSdkTime";

    @Override
    public void init(ObjectFactory objectFactory, ObjectFactory.InitializationBundle initializationBundle) {
        super.init(objectFactory, initializationBundle);
        put(CURRENT_SDK_TIME_KEY, System.currentTimeMillis());
        put(EVENTS_KEY, ObjectFactory.newJsonArray());
    }

    public final void setEvents(final String events) {
        getObjectFactory();
        // Replaces any events already present instead of appending to them.
        put(EVENTS_KEY, ObjectFactory.parseJsonArray(events));
    }

}
