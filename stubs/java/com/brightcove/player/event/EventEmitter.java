/*
 * Stand-in for com.brightcove.player.event.EventEmitter of the Brightcove Player SDK, which the
 * registry does not serve: hands each emitted event to the listeners registered for its type.
 */
package com.brightcove.player.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventEmitter {

    private final Map<String, List<EventListener>> listeners = new HashMap<>();

    public synchronized int on(String eventType, EventListener listener) {
        List<EventListener> list = listeners.get(eventType);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(eventType, list);
        }
        list.add(listener);
        return System.identityHashCode(listener);
    }

    public void emit(String eventType) {
        emit(eventType, Collections.<String, Object>emptyMap());
    }

    public void emit(String eventType, Map<String, Object> properties) {
        List<EventListener> list;
        synchronized (this) {
            list = listeners.containsKey(eventType) ? new ArrayList<>(listeners.get(eventType)) : null;
        }
        if (list != null) {
            Event event = new Event(eventType, properties);
            for (EventListener listener : list) {
                listener.processEvent(event);
            }
        }
    }
}
