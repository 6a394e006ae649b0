/*
 * Stand-in for com.brightcove.player.event.Event of the Brightcove Player SDK, which the registry
 * does not serve: a named event and its properties.
 */
package com.brightcove.player.event;

import java.util.Map;

public class Event {

    public final String type;
    public final Map<String, Object> properties;

    public Event(String type, Map<String, Object> properties) {
        this.type = type;
        this.properties = properties;
    }
}
