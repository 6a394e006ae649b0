package com.jalrafen.mynaco.senders;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.jalrafen.mynaco.builders.resultset.EventResultset;
import com.jalrafen.mynaco.builders.resultset.MAEventResultSet;
import com.jalrafen.mynaco.exceptions.MynacoException;
import com.jalrafen.mynaco.network.job.MAJob;
import com.jalrafen.mynaco.network.services.MAService;
import com.jalrafen.mynaco.utils.MynACoUtility;
import com.jalrafen.mynaco.utils.queue.PersistentObjectQueue;
import com.jalrafen.retail.sdk.service.ServiceCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * A singleton class to initialize and send events through MAJob.
 */
public class MASender extends MynacoSender {
    private static MASender mMASender;

    public final PersistentObjectQueue maBatchedEventQueue;
    public String customUserAgent;

    private final PersistentObjectQueue maFailedEventQueue;

    public boolean isSearchScreenLoad = false;
    public boolean isPersistent;

    /**
     * The batch and failed queues share the element type so events move between them unchanged.
     */
    private MASender(Context context) {
        new MynACoUtility();
        customUserAgent = MynACoUtility.getUserAgent(context);
        Type type = new TypeToken<List<MAEventResultSet>>() {
        }.getType();
        maBatchedEventQueue = PersistentObjectQueue.createBatchQueue(context, type);
        maFailedEventQueue = PersistentObjectQueue.createFailedQueue(context, type);
    }

    public static synchronized MASender getInstance(Context context) {
        if (mMASender == null) {
            mMASender = new MASender(context);
        }
        return mMASender;
    }

    /**
     * Sends the event through MAJob; when persistent, events are batched in maBatchedEventQueue
     * and sent once the batch is full.
     *
     * @param eventResultSet to send the event
     */
    public final void sendEvent(Context context, EventResultset eventResultSet) throws MynacoException {
        if (!(eventResultSet instanceof MAEventResultSet)) {
            throw new MynacoException("Result set must be an instance of type MAEventResultSet");

        } else {
            MAEventResultSet eventData = (MAEventResultSet) eventResultSet;
            List<MAEventResultSet> eventDataList = new ArrayList<>();
            if (isPersistent) {
                synchronized (maBatchedEventQueue) {
                    maBatchedEventQueue.add(eventData); //Event Added to batchedEventQueue
                    // A full batch of 10 is copied out and the queue cleared before sending, so a
                    // failed send is kept only in the failed queue.
                    if (maBatchedEventQueue.size() >= 10) {
                        for (MAEventResultSet eventResultSetData : (List<MAEventResultSet>) maBatchedEventQueue.getQueue()) {
                            eventDataList.add(eventResultSetData);
                        }
                        maBatchedEventQueue.clear(); //Batched Event Queue is cleared
                        try {
                            MAJob.enqueueEvents(context, eventDataList, customUserAgent, isSearchScreenLoad);
                        } catch (Exception e) {
                            queueFailedEvents(eventDataList);
                        }
                    }
                }
            } else {
                // Non-persistent mode sends each event at once as a one-element list.
                eventDataList.add(eventData);
                try {
                    MAJob.enqueueEvents(context, eventDataList, customUserAgent, isSearchScreenLoad);
                } catch (Exception e) {
                    queueFailedEvents(eventDataList);
                }
            }
        }
    }

    /**
     * Sends at once whatever waits in the batch queue, as sendEvent does with a full batch.
     */
    public final void flushEvents(Context context) {
        List<MAEventResultSet> eventDataList = new ArrayList<>();
        synchronized (maBatchedEventQueue) {
            if (maBatchedEventQueue.isEmpty()) {
                return;
            }
            for (MAEventResultSet eventResultSetData : (List<MAEventResultSet>) maBatchedEventQueue.getQueue()) {
                eventDataList.add(eventResultSetData);
            }
            maBatchedEventQueue.clear();
            try {
                MAJob.enqueueEvents(context, eventDataList, customUserAgent, isSearchScreenLoad);
            } catch (Exception e) {
                queueFailedEvents(eventDataList);
            }
        }
    }

    public final void setPersistent(boolean persistent) {
        isPersistent = persistent;
    }

    /**
     * Sends the one event at once through MAService; the result goes to serviceCallback.
     */
    public final void sendEventWithCallback(MAEventResultSet eventResultSet, Context context, ServiceCallback serviceCallback) throws MynacoException {
        List<MAEventResultSet> eventDataList = new ArrayList<>();
        eventDataList.add(eventResultSet);
        MAService.getInstance(context).sendEvents(eventDataList, false, serviceCallback);
    }

    /**
     * Sends the events at once through MAService as one batch; the result goes to serviceCallback.
     */
    public final void sendEvents(Context context, ServiceCallback serviceCallback, List events) throws MynacoException {
        MAService.getInstance(context).sendEvents(events, false, serviceCallback);
    }

    /**
     * Enqueue failed events into maFailedEventQueue.
     *
     * @param eventDataList is a list of EventData objects that are enqueued to be moved
     *                      to failed queue.
     */
    public final void queueFailedEvents(List<MAEventResultSet> eventDataList) {
        try {

            if (maFailedEventQueue != null) {
                synchronized (maFailedEventQueue) {
                    // If failed queue size exceeds limit, then discard old events
                    if (maFailedEventQueue.size() >= 1000) {
                        maFailedEventQueue.discardFirst(eventDataList.size());
                    }
                    for (MAEventResultSet eventData : eventDataList) {
                        maFailedEventQueue.add(eventData);
                    }
                    return;
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }
}
