package com.jalrafen.android.commons.utils.queue;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Provides a persistent queue implementation for Java objects.
 */
public class PersistentObjectQueue<T extends Serializable> {

  private static String EMPTY = "";
  /**
   * One Gson instance is shared by every queue, whatever its element type.
   */
  private static Gson gson = new Gson();
  private List<T> queueList;
  private String queueName;

  /**
   * Every queue is one JSON string in this preferences file, under its own name.
   */
  private static final String PREFS_NAME = "Mynaco";
  private static final String BATCH_QUEUE_NAME = "madlytics-events-batch";
  private static final String FAILED_QUEUE_NAME = "failed-events-queue";

  private static PersistentObjectQueue batchQueue;
  private static PersistentObjectQueue failedQueue;

  private final SharedPreferences preferences;

  /**
   * Reads back what an earlier instance of the same name saved; a stored list that cannot be
   * read leaves the queue empty.
   */
  @SuppressWarnings("unchecked")
  public PersistentObjectQueue(Context context, String name, Type type) {
    queueName = name;
    queueList = new ArrayList<>();
    preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    String stored = preferences.getString(queueName, EMPTY);
    if (!EMPTY.equals(stored)) {
      try {
        List<T> saved = (List<T>) gson.fromJson(stored, type);
        if (saved != null) {
          queueList.addAll(saved);
        }
      } catch (RuntimeException ignored) {
      }
    }
  }

  /**
   * One batch queue per process: the first caller's type decides how stored items are read.
   */
  public static synchronized PersistentObjectQueue createBatchQueue(Context context, Type type) {
    if (batchQueue == null) {
      batchQueue = new PersistentObjectQueue(context.getApplicationContext(), BATCH_QUEUE_NAME, type);
    }
    return batchQueue;
  }

  public static synchronized PersistentObjectQueue createFailedQueue(Context context, Type type) {
    if (failedQueue == null) {
      failedQueue = new PersistentObjectQueue(context.getApplicationContext(), FAILED_QUEUE_NAME, type);
    }
    return failedQueue;
  }

  public static PersistentObjectQueue getFailedEventQueue(Context context, Type type) {
    return createFailedQueue(context, type);
  }

  /**
   * A collection is appended whole; a single item is skipped when an equal one is queued.
   */
  @SuppressWarnings("unchecked")
  public final synchronized void add(Serializable item) {
    if (item instanceof Collection) {
      queueList.addAll((Collection<T>) item);
      persist();
    } else if (!queueList.contains(item)) {
      queueList.add((T) item);
      persist();
    }
  }

  public final synchronized void addBatch(Collection<? extends T> items) {
    queueList.addAll(items);
    persist();
  }

  /**
   * A copy: changing it leaves the queue as it is.
   */
  public final synchronized List<T> getQueue() {
    return new ArrayList<>(queueList);
  }

  public final List<T> getQueueList() {
    return getQueue();
  }

  /**
   * Takes up to count items off the head, oldest first.
   */
  public final synchronized ArrayList<T> removeBatch(int count) {
    ArrayList<T> batch = new ArrayList<>();
    while (count > 0 && !queueList.isEmpty()) {
      batch.add(queueList.remove(0));
      --count;
    }
    persist();
    return batch;
  }

  public final void discardFirst(int count) {
    removeBatch(count);
  }

  public final void remove(int count) {
    removeBatch(count);
  }

  public final synchronized void clear() {
    queueList.clear();
    persist();
  }

  public final synchronized boolean isEmpty() {
    return queueList.isEmpty();
  }

  public final synchronized int size() {
    return queueList.size();
  }

  private void persist() {
    preferences.edit().putString(queueName, gson.toJson(queueList)).apply();
  }
}
