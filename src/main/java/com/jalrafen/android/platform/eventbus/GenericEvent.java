/*
 * Carries an event name and an optional React Native map as payload; with stores the map on the
 * same instance and returns it, so building and filling an event chain in one expression.
 */
package com.jalrafen.android.platform.eventbus;

import com.facebook.react.bridge.WritableNativeMap;

public class GenericEvent {
    public String name;
    public WritableNativeMap data;

    public GenericEvent(String name) {
        this.name = name;
    }

    public static GenericEvent create(String name) {
        return new GenericEvent(name);
    }

    /** The forms the like and list helpers call: ofName(name).with(data). */
    public static GenericEvent ofName(String name) {
        return create(name);
    }

    public GenericEvent with(WritableNativeMap data) {
        this.data = data;
        return this;
    }
}
