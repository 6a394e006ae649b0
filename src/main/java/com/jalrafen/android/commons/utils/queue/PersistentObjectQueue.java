package com.jalrafen.android.commons.utils.queue;

import com.google.gson.Gson;

import java.io.Serializable;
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
}
