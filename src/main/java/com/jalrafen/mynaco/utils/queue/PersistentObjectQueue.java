/*
 * Keeps an ordered list of serializable items in memory and mirrors it as Gson JSON under the
 * queue's name in the private "Mynaco" SharedPreferences file. The constructor reloads that JSON,
 * and add, clear and removeBatch rewrite the whole stored list through persist, while removeFirst
 * changes memory only. Two process-wide instances, for batched and for failed events, are built
 * lazily by the static getters, which the create and alias methods forward to.
 */
package com.jalrafen.mynaco.utils.queue;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.jalrafen.mynaco.utils.CommonUtils;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public class PersistentObjectQueue<T extends Serializable> {

    public static final int FAILED_QUEUE_SIZE = 1000;
    public static final int BATCHING_SIZE = 10;

    private static final String EVENT_BATCH_QUEUE_NAME = "madlytics-events-batch";
    private static final String FAILED_EVENT_QUEUE_NAME = "failed-events-queue";
    private static final String MYNACO_SHARED_PREF = "Mynaco";

    private static Gson gson = new Gson();
    /**
     * Volatile so the double-checked locking in the getters never hands out a partly built
     * instance.
     */
    private static volatile PersistentObjectQueue failedEventQueue = null;
    private static volatile PersistentObjectQueue batchEventQueue = null;

    private String queueName;
    private List<T> queueList;
    private SharedPreferences sharedPreferences;

    //init queue
    @SuppressWarnings("unchecked")
    public PersistentObjectQueue(Context context, String name, Type type) {
        this.queueName = name;
        queueList = Collections.synchronizedList(new ArrayList<T>());
        sharedPreferences = context.getSharedPreferences(MYNACO_SHARED_PREF, Context.MODE_PRIVATE);
        // A missing key yields the empty string, so a first run skips parsing and starts empty.
        String stringQueue = sharedPreferences.getString(queueName, "");
        if (!TextUtils.isEmpty(stringQueue)) {
            try {
                // The type must describe the whole stored list, such as a Gson TypeToken list
                // type; a parse error or null result is caught, logged, and the queue starts
                // empty.
                queueList.addAll((List<T>) gson.fromJson(stringQueue, type));
            } catch (Exception ex) {
                CommonUtils.logAnalyticsEvent(context, "MynacoQueueException");
            }
        }
    }

    public static PersistentObjectQueue getBatchEventQueue(Context context, Type type) {
        // Only the first call builds the queue, so its context and type stay fixed for the process
        // and later arguments are ignored.
        if (batchEventQueue == null) {
            synchronized (PersistentObjectQueue.class) {
                if (batchEventQueue == null) {
                    batchEventQueue = new PersistentObjectQueue(context, EVENT_BATCH_QUEUE_NAME, type);
                }
            }
        }
        return batchEventQueue;
    }

    public static PersistentObjectQueue getFailedEventQueue(Context context, Type type) {
        if (failedEventQueue == null) {
            synchronized (PersistentObjectQueue.class) {
                if (failedEventQueue == null) {
                    failedEventQueue = new PersistentObjectQueue(context, FAILED_EVENT_QUEUE_NAME, type);
                }
            }
        }
        return failedEventQueue;
    }

    public static PersistentObjectQueue createBatchQueue(Context context, Type type) {
        return getBatchEventQueue(context, type);
    }

    public static PersistentObjectQueue createFailedQueue(Context context, Type type) {
        return getFailedEventQueue(context, type);
    }

    public final void addBatch(Serializable items) {
        add(items);
    }

    public final List<T> getQueue() {
        return getQueueList();
    }

    public final void discardFirst(int count) {
        removeBatch(count);
    }

    //add unique to queue
    public final synchronized void add(Serializable item) {
        // A collection is appended whole and persisted with no duplicate check; a single item is
        // added, and persisted, only if no equal item is already queued.
        if (item instanceof Collection) {
            queueList.addAll((Collection<T>) item);
            persist();
        } else if (!queueList.contains(item)) {
            queueList.add((T) item);
            persist();
        }
    }

    /**
     * Returns the live internal list rather than a copy, so changes through it skip persist.
     */
    public final synchronized List<T> getQueueList() {
        return queueList;
    }

    //Remove all items from the queue
    public final synchronized void clear() {
        queueList.clear();
        persist();
    }

    //check if queue is empty
    public final synchronized boolean isEmpty() {
        return queueList == null || queueList.isEmpty();
    }

    //take item off of queue
    public final synchronized T removeFirst() {
        // Returns null when empty and does not persist, so on its own it leaves the stored JSON
        // stale until the next write.
        return queueList != null && queueList.size() > 0 ? queueList.remove(0) : null;
    }

    //take items off of queue in a batch
    public final synchronized ArrayList<T> removeBatch(int batch) {
        ArrayList<T> listPayload = new ArrayList<>();
        // Stops when the queue runs out, so a short queue gives a short batch, not one padded
        // with nulls.
        while (batch > 0 && size() > 0) {
            listPayload.add(removeFirst());
            --batch;
        }
        // One write after the loop: a batch of 10 on a 3-item queue returns those 3 items and
        // stores an empty list.
        persist();
        return listPayload;
    }

    //get size of queue
    public final synchronized int size() {
        return queueList != null ? queueList.size() : 0;
    }

    //persist current queues
    public final synchronized void persist() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (editor == null) {
            return;
        }
        List<T> tempQueue = Collections.synchronizedList(queueList);
        editor.putString(queueName, gson.toJson(tempQueue));
        // apply updates memory at once and writes to disk in the background without blocking the
        // caller.
        editor.apply();
    }
}
