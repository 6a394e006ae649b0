/*
 * Records a push notification dismissal as an analytics event in the background. enqueueDismissed
 * turns the notification into JSON and schedules this worker through FirebaseDispatcherHelper,
 * passing that JSON and an optional notification query as input. doWork later parses the JSON back
 * and builds a "push-notification-dismissed" event from the notification's fields. It then sends
 * the event by one of two analytics paths, chosen by a config flag. The input keys that
 * enqueueDismissed writes must match the ones doWork reads.
 */
package com.jalrafen.android.notifications.services;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.work.BackoffPolicy;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.analytics.AnalyticsHelper;
import com.jalrafen.android.analytics.MynacoInstanceBuilder;
import com.jalrafen.android.analytics.external.AppPerformanceManager;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.misc.FirebaseAnalyticsHelper;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.notifications.NotificationAnalyticsHandler;
import com.jalrafen.android.notifications.model.MyntraNotification;
import com.jalrafen.android.utils.GABlockedSetting;
import com.jalrafen.job.scheduler.FirebaseDispatcherHelper;
import com.jalrafen.mynaco.builders.MynacoEventBuilder;
import com.jalrafen.mynaco.builders.resultset.CustomData;
import com.jalrafen.mynaco.data.MynacoEvent;
import com.jalrafen.mynaco.utils.GAEventBlocker;
import com.jalrafen.retail.sdk.service.ResponseTranslator;

import java.util.HashMap;

public class MyntraNotificationDismissedService extends Worker {

    private static final String TAG = "NotificationDismissedService";
    /**
     * Input key for the notification JSON: enqueueDismissed writes it and doWork reads it.
     */
    private static final String NOTIFICATION_OBJECT_BUNDLE_KEY = "notificationStr";

    public MyntraNotificationDismissedService(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @Override
    public final void onStopped() {
    }

    @Override
    @NonNull
    public final ListenableWorker.Result doWork() {
        AppPerformanceManager.getInstance().discardAppLaunchTrace();
        try {
            String notificationStr = getInputData().getString(NOTIFICATION_OBJECT_BUNDLE_KEY);
            // A missing or empty payload counts as success, so WorkManager does not retry work
            // that has nothing to report.
            if (TextUtils.isEmpty(notificationStr)) return new ListenableWorker.Result.Success();
            MyntraNotification notification = ResponseTranslator.getInstance().fromJson(notificationStr, MyntraNotification.class);
            // A null result from fromJson is handled the same way: success, with no event sent.
            if (notification == null) return new ListenableWorker.Result.Success();
            // These attributes go into the event's data set; event_ts is the time the worker runs,
            // which can be later than the dismissal that enqueued it.
            HashMap<String, Object> attrs = new HashMap<>();
            attrs.put("masterNotificationId", notification.masterNotificationId);
            attrs.put("isSilentPush", notification.isSilent);
            attrs.put("notification_message", notification.message);
            attrs.put("notification_title", notification.title);
            attrs.put("notification_class", notification.notifClass);
            attrs.put("event_ts", System.currentTimeMillis());
            MynacoEventBuilder mynacoEventBuilder = MynacoEventBuilder.create();
            // The query is optional input; when enqueueDismissed got null it was not put in the
            // bundle, so both the screen URL and the url payload get null here.
            mynacoEventBuilder.setScreenUrl(getInputData().getString("intent_notification_query"));
            mynacoEventBuilder.putPayload("url", getInputData().getString("intent_notification_query"));
            mynacoEventBuilder.putPayload("notificationObject", notificationStr);
            mynacoEventBuilder.putPayload("eventType", "entity_event");
            mynacoEventBuilder.putPayload("eventCategory", "Notification");
            mynacoEventBuilder.putPayload("actionOnEntity", "payload");
            // The custom data values and the mapping labels on the next line sit in matching
            // positions: media type, pullBased as a string, source, then two nulls.
            mynacoEventBuilder
                    .setCustomData(new CustomData(notification.getMediaType(), String.valueOf(notification.pullBased), notification.source, null, null));
            mynacoEventBuilder.setMappingData(new CustomData("notification media type", "pullBased", "source", null, null));
            // The notification id and title identify the data set entity, whose kind is
            // "notification".
            mynacoEventBuilder.setDataSet(notification.notificationId, notification.title, "notification", attrs);
            mynacoEventBuilder.putPayload("eventName", "push-notification-dismissed");
            mynacoEventBuilder.setType("push-notification-dismissed");
            mynacoEventBuilder.setCategory("Push Notification");
            mynacoEventBuilder.setDefaults();
            mynacoEventBuilder.setCustomDimensionMap(AnalyticsHelper.getContextData(null));
            mynacoEventBuilder.setAction("Dismissed");
            mynacoEventBuilder.setNonInteraction(false);
            MynacoEvent dismissedEvent = mynacoEventBuilder.build();
            // The GA blocker setting is installed before either send path runs.
            GAEventBlocker.getInstance().setSetting(new GABlockedSetting());
            // The config flag picks the sender: NotificationAnalyticsHandler when it is set,
            // otherwise a Mynaco instance built with extra and default trackers.
            if (Configurator.getInstance().eventPushHelperConfig.isFixEnabled) {
                NotificationAnalyticsHandler.sendEventToGaAndMa(getApplicationContext(), dismissedEvent);
            } else {
                AnalyticsHelper.sendEvent(getApplicationContext(), MynacoInstanceBuilder.create(getApplicationContext()).withExtraTrackers().withDefaultTrackers().build(), dismissedEvent, null);
            }
            return new ListenableWorker.Result.Success();
        } catch (Exception e) {
            L.e("push-notification-dismissed-failure", e);
            FirebaseAnalyticsHelper.logSimpleEvent("WM_fail_notifd_");
            return new ListenableWorker.Result.Failure();
        }
    }

    /**
     * This is the entry point meant to be called from outside, and deals with firebase worker logic
     */
    public static void enqueueDismissed(@NonNull MyntraNotification notification, String intentNotiQuery) {
        // The whole notification travels as one JSON string, and doWork parses it back with the
        // same ResponseTranslator.
        String notificationStr = ResponseTranslator.getInstance().toJson(notification);
        Bundle data = new Bundle();
        if (intentNotiQuery != null) data.putString("intent_notification_query", intentNotiQuery);
        data.putString(NOTIFICATION_OBJECT_BUNDLE_KEY, notificationStr);
        // Every dismissal is enqueued as its own work under the shared TAG, so a newer dismissal
        // does not replace one that has not run yet.
        FirebaseDispatcherHelper helper = FirebaseDispatcherHelper.create(
                MyntraApplication.getInstance().getApplicationContext(),
                MyntraNotificationDismissedService.class,
                TAG);
        // Exponential backoff is set for retries of the scheduled work.
        helper.setRetryPolicy(BackoffPolicy.EXPONENTIAL);
        helper.setWindowStartTime(0);
        helper.setReplaceCurrent(false);
        // set data
        helper.setBundle(data);
        // Nothing is sent at this point; the event is built and sent only when the scheduled work
        // runs doWork.
        helper.schedule();
    }
}
