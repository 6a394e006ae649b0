package com.jalrafen.android.analytics.external;

import java.util.LinkedList;

/**
 * DataStructure to hold data sent by PushNotification and Deeplinks.
 * Data is persisted through session.
 * <p>
 * The app launch event polls the data from this queue and sends the proper value of referrer.
 */

public class ExternalEventQueue<E> {

    private static ExternalEventQueue externalEventQueue;
    private static final String TAG = ExternalEventQueue.class.getSimpleName();
    private LinkedList<E> list = null;

    public ExternalEventQueue() {
        list = new LinkedList<>();
    }

    /**
     * Lazily created singleton, guarded by the class lock.
     */
    public static synchronized ExternalEventQueue getInstance() {
        if (externalEventQueue == null) {
            externalEventQueue = new ExternalEventQueue<>();
        }
        return externalEventQueue;
    }

    public final synchronized E pollEvent() {
        return list.poll();
    }

    /**
     * Empties the queue before adding, so it holds at most one event, the latest.
     */
    public final synchronized void enqueue(EventData event) {
        event.toString();

        // We poll out objects older than the latest event. At any instance, Queue will
        // only contain current event.
        if (size() > 0) {
            // size() is read once as the start value, so each pass polls one element until the
            // list is empty.
            for (int i = size(); i > 0; i--) {
                pollEvent();
            }
        }
        // Unchecked cast: the element is stored as the given EventData whatever E is.
        list.addLast((E) event);
    }

    public final synchronized boolean isNotEmpty() {
        return !list.isEmpty();
    }

    public final synchronized int size() {
        return list.size();
    }
}
