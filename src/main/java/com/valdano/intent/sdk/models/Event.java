/*
 * Builds a named event as JSON. init creates an empty nested data object and records the creation
 * time in milliseconds. setEventName and putData then fill the event in through chained calls that
 * return the same instance.
 */
package com.valdano.intent.sdk.models;

import com.valdano.intent.sdk.core.ObjectFactory;

import org.json.JSONObject;

public class Event extends DefaultJsonImpl {

    private static final String EVENT_NAME_KEY = "eventName";
    private static final String DATA_KEY = "data";
    private static final String EVENT_TIME_KEY = "eventTime";
    private static final String INTENT_SUPPORT_KEY = "intentSupported";


    public final Event setEventName(final String eventName) {
        put(EVENT_NAME_KEY, eventName);
        return this;
    }

    public final String getEventName() {
        return (String) get(EVENT_NAME_KEY);
    }

    public final <T> Event putData(String key, T value) {
        // Writes into the nested data object, so this works only after init has put that object
        // under DATA_KEY.
        DefaultJsonImpl.put((JSONObject) get(DATA_KEY), getObjectFactory(), key, value);
        return this;
    }

    @Override
    public void init(ObjectFactory objectFactory, ObjectFactory.InitializationBundle initializationBundle) {
        super.init(objectFactory, initializationBundle);
        // Must come before putData below, which casts this entry and writes into it.
        put(DATA_KEY, ObjectFactory.newJsonObject());
        put(EVENT_TIME_KEY, System.currentTimeMillis());
        // Stored as the string "true", not as a boolean.
        putData(INTENT_SUPPORT_KEY,"true");
    }
}
