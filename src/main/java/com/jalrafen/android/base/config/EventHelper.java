/*
 * Counts live config traffic in one process-wide object and sends the totals as a single analytics
 * event. Pulls pass through the pull handler, and callers record pushes, failures, cancels and
 * retries. A pull or push is also counted as wasted when its data equals the config stored in
 * shared preferences. reportStats sends all counters and then swaps in a fresh instance, so counts
 * recorded afterwards through getInstance start from zero. Every counter update is synchronized on
 * the instance it runs on.
 */
package com.jalrafen.android.base.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.analytics.AnalyticsHelper;
import com.jalrafen.android.misc.L;
import com.jalrafen.mynaco.builders.MynacoEventBuilder;
import com.jalrafen.mynaco.builders.resultset.CustomData;

import java.util.Objects;

import rx.functions.Func1;

public class EventHelper {

  private static final String EVENT_NAME = "LiveConfigUpdates";
  private static final String EVENT_TYPE = "live_config_updates";

  private static final String DATA = "data";
  private static final String PREFS_NAME = "com.jalrafen.configurator";
  private static final String CONFIGURATOR = "CONFIGURATOR";

  private int configPullCount;
  private int configPushCount;
  private int wastedConfigPullCount;
  private int wastedConfigPushCount;
  private int failedConfigUpdatesCount;
  private int serverCancelsCount;
  private int connectionRetries;

  private static volatile EventHelper instance;

  private EventHelper() {

  }

  private synchronized void recordConfigPull() {
    configPullCount++;
  }

  public final synchronized void recordConfigPush() {
    configPushCount++;
  }

  public final synchronized void recordFailedConfigUpdate() {
    failedConfigUpdatesCount++;
  }

  public final synchronized void recordServerCancel() {
    serverCancelsCount++;
  }

  public final synchronized void recordConnectionRetry() {
    connectionRetries++;
  }

  /**
   * Reads the stored config string and compares it structurally with the given object. A missing
   * stored string, unparsable text or a null argument throws inside the try, is logged and gives
   * false, so nothing is counted as wasted.
   */
  private static boolean isSameAsStoredConfig(JsonObject pull) {
    try {
      SharedPreferences configStore = MyntraApplication.getInstance2()
          .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
      String store = Objects.requireNonNull(configStore.getString(CONFIGURATOR, null));
      JsonObject saved = new JsonParser().parse(store).getAsJsonObject();

      return pull.equals(saved);
    } catch (Exception e) {
      L.logException(e);
    }
    return false;
  }

  private synchronized void recordWastedConfigPull(JsonObject pull) {
    if (isSameAsStoredConfig(pull)) {
      wastedConfigPullCount++;
    }
  }

  public final Func1<JsonObject, JsonObject> getPullHandler() {
    return this::handleConfigPull;
  }

  /**
   * Returns the config unchanged, even when recording fails, so the handler can sit in a stream
   * map step without altering data. Only the object under the "data" key is compared with the
   * stored config.
   */
  private JsonObject handleConfigPull(JsonObject config) {
    try {
      recordConfigPull();
      recordWastedConfigPull(config.getAsJsonObject(DATA));
    } catch (Exception e) {
      L.logException(e);
    }
    return config;
  }

  /**
   * The form the pull handler is called in: records a fetched config as a pull.
   */
  public static JsonObject processEvent(EventHelper eventHelper, JsonObject config) {
    return eventHelper.handleConfigPull(config);
  }

  public final synchronized void recordWastedConfigPush(JsonObject push) {
    if (isSameAsStoredConfig(push)) {
      wastedConfigPushCount++;
    }
  }

  /**
   * Replaces the singleton rather than zeroing fields, so later getInstance calls get an object
   * with every counter at 0.
   */
  private synchronized void resetInstance() {
    instance = new EventHelper();
  }

  public final synchronized void reportStats() {
    // Pull and push counts share one string, so 3 pulls and 1 push give "configUpdateCount: 3, 1";
    // the wasted counts follow the same order.
    MynacoEventBuilder eventBuilder = MynacoEventBuilder
        .create()
        .putPayload("eventName", EVENT_NAME)
        .putPayload("eventType", EVENT_TYPE)
        .setType(EVENT_TYPE)
        .setCustomData(new CustomData(
            "configUpdateCount: " + configPullCount + ", " + configPushCount,
            "wastedConfigs: " + wastedConfigPullCount + ", " + wastedConfigPushCount,
            "failedConfigUpdatesCount: " + failedConfigUpdatesCount,
            "serverCancelsCount: " + serverCancelsCount,
            "connectionRetries: " + connectionRetries
        ));

    AnalyticsHelper.trackEvent(eventBuilder.build());

    resetInstance();
  }


  public static EventHelper getInstance() {
    if (instance == null) {
      synchronized (EventHelper.class) {
        if (instance == null) {
          instance = new EventHelper();
        }
      }
    }
    return instance;
  }

}
