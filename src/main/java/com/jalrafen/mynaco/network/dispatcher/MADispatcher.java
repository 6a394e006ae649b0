/*
 * Sends a batch of events through MAService and handles the outcome. On success a stats counter is
 * bumped. On failure an analytics event is logged and the batch is stored in a persistent
 * failed-event queue capped at 1000 entries. Exceptions from the send call and from queueing are
 * caught and reported to Crashlytics.
 */
package com.jalrafen.mynaco.network.dispatcher;

import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.JsonObject;
import com.jalrafen.mynaco.builders.resultset.MAEventResultSet;
import com.jalrafen.mynaco.network.services.MAService;
import com.jalrafen.mynaco.stats.StatsCollector;
import com.jalrafen.mynaco.utils.CommonUtils;
import com.jalrafen.mynaco.utils.queue.PersistentObjectQueue;
import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.exception.MyntraException;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.apache.commons.collections.CollectionUtils;

public class MADispatcher {

    public static final String TAG = "MADispatcher";

    public static void dispatch(final Context appContext, final ArrayList<MAEventResultSet> events) {
        try {
                MAService.getInstance(appContext).sendEvents(events, false, new ServiceCallback() {
                    @Override
                    public void onSuccess(Object result) {

                        JsonObject res = (JsonObject) result;
                        try {
                            StatsCollector.recordSuccess();

                        } catch (Exception e) {
                            // Errors while recording success are ignored; the message is read and
                            // then discarded.
                            e.getMessage();

                        }

                    }

                    @Override
                    public void onError(MyntraException error) {
                        // Logged before queueing, so the failure is counted even if storing the
                        // batch throws later.
                        CommonUtils.logAnalyticsEvent(appContext, "MynacoRequestFailure");

                        try {
                            Context context = appContext;
                            ArrayList<MAEventResultSet> eventData = events;
                            // The list type is handed to the failed queue together with the
                            // application context rather than the context that was passed in.
                            Type listType = new MADispatcher$2().getType();
                            PersistentObjectQueue persistentFailedEventQueue =
                                    PersistentObjectQueue.getFailedEventQueue(context.getApplicationContext(),
                                            listType);

                            final int MAX_FAILED_QUEUE_SIZE = 1000;

                            // isNotEmpty is false for a null list and for an empty one, so such
                            // batches store nothing.
                            if (CollectionUtils.isNotEmpty(eventData)) {
                                // Locking the queue object keeps the size check, the purge and the
                                // add together for any code that also synchronizes on this
                                // instance.
                                synchronized (persistentFailedEventQueue) {
                                    int finalSize = persistentFailedEventQueue.size() + eventData.size();
                                    // Drop the oldest events so the failed queue stays within its limit
                                    if (finalSize > MAX_FAILED_QUEUE_SIZE) {
                                        // Example: 950 queued plus 100 new gives 1050, so 50
                                        // entries are removed and that count is reported before
                                        // the new 100 are added, which ends at 1000.
                                        final int purgeCount = finalSize - MAX_FAILED_QUEUE_SIZE;
                                        FirebaseCrashlytics.getInstance().recordException(
                                                new MyntraException("failed_queue_purged : " + purgeCount)
                                        );
                                        persistentFailedEventQueue.removeBatch(purgeCount);
                                    }
                                    persistentFailedEventQueue.addBatch(eventData);

                                }
                            }
                        } catch (Exception e) {
                            CommonUtils.logAnalyticsEvent(appContext, "MynacoFailedQueueException");
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    }
                });
        } catch (Exception e) {
            CommonUtils.logAnalyticsEvent(appContext, "MynacoException");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
