package com.jalrafen.mynaco;

import android.content.Context;

import com.jalrafen.mynaco.data.MynacoEvent;
import com.jalrafen.mynaco.network.services.MynacoConfigService;
import com.jalrafen.mynaco.utils.MynACoUtility;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Process-wide queue of events waiting to be dispatched. The config service's listener drains it
 * once the event spec is loaded; each event is polled once, whichever thread drains.
 */
public class MynacoEventQueue {

    private static MynacoEventQueue mInstance;

    private final Queue<MynacoEvent> events = new ConcurrentLinkedQueue<>();

    public static synchronized MynacoEventQueue getInstance() {
        if (mInstance == null) {
            mInstance = new MynacoEventQueue();
        }
        return mInstance;
    }

    /**
     * Until the event spec is loaded the event waits for the first drain. After that nothing else
     * drains the queue, so the config service's listener is told at once.
     */
    public final void add(MynacoEvent event, Context context) {
        events.offer(event);
        if (MynACoUtility.isConfigFetchCompleted(context)) {
            MynacoConfigService.getInstance().onConfigUpdated(context);
        }
    }

    public final boolean hasEvents() {
        return !events.isEmpty();
    }

    /**
     * The oldest event, or null when the queue is empty.
     */
    public final MynacoEvent poll() {
        return events.poll();
    }
}
