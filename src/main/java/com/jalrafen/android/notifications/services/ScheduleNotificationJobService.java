/*
 * Handles one scheduled notification when its work runs, using the notification JSON, its id, its
 * url and its expiry time from the work input. Once the expiry time has passed, the entry is
 * removed from the stored schedule and a "push-notification-expired" event is sent. Otherwise the
 * JSON is parsed, the entry is removed, and the notification goes to MyntraNotificationManager.
 * Both branches load, edit and save the schedule through NotificationScheduler, so a removed entry
 * stays gone for later loads.
 */
package com.jalrafen.android.notifications.services;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.jalrafen.android.analytics.AnalyticsHelper;
import com.jalrafen.android.analytics.MynacoInstanceBuilder;
import com.jalrafen.android.analytics.external.AppPerformanceManager;
import com.jalrafen.android.misc.FirebaseAnalyticsHelper;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.notifications.MyntraNotificationManager;
import com.jalrafen.android.notifications.helpers.NotificationScheduler;
import com.jalrafen.android.notifications.model.MyntraNotification;
import com.jalrafen.android.notifications.model.NotificationSchedule;
import com.jalrafen.android.notifications.model.ScheduledNotification;
import com.jalrafen.mynaco.MynACo;
import com.jalrafen.mynaco.builders.MynacoEventBuilder;
import com.jalrafen.mynaco.exceptions.MynacoException;
import com.jalrafen.retail.sdk.service.ResponseTranslator;

/**
 * Shows a scheduled notification when it is due, or drops it and tracks the expiry once it has expired.
 */
public class ScheduleNotificationJobService extends Worker {

    /**
     * Input keys; the expiry time is read as a raw map value rather than through a typed getter.
     */
    private static final String NOTIFICATION_ID = "notificationId";
    private static final String NOTIFICATION_URL = "url";
    private static final String EXPIRY_TIME_TIME = "expiryTime";

    public ScheduleNotificationJobService(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @Override
    public final void onStopped() {
        String notificationID = getInputData().getString(NOTIFICATION_ID);
    }

    @NonNull
    @Override
    public final ListenableWorker.Result doWork() {
        AppPerformanceManager.getInstance().discardAppLaunchTrace();

        // the actual scheduled notification object
        String scheduledNotif = getInputData().getString("SCHEDULED_NOTIFICATION");
        String notificationID = getInputData().getString(NOTIFICATION_ID);
        // Without notification JSON the work fails at once, before the expiry check, and logs a
        // Firebase event.
        if (TextUtils.isEmpty(scheduledNotif)) {
            FirebaseAnalyticsHelper.logSimpleEvent("WM_fail_scheduled_notif");
            return new ListenableWorker.Result.Failure();
        }
        // The value -1 means no expiry: it stays when the key is absent or holds anything other
        // than a Long, and the check below needs a positive value. For example, an expiryTime of
        // 1000 with a current time of 1500 counts as expired, while -1 never does.
        long expiryTime = -1L;
        // getKeyValueMap returns the stored object as it is, so instanceof picks out a long value
        // without having to supply a default.
        Object expiryTimeObj = getInputData().getKeyValueMap().get(EXPIRY_TIME_TIME);
        if (expiryTimeObj instanceof Long) expiryTime = (Long) expiryTimeObj;

        //notification expired
        if (expiryTime > 0 && System.currentTimeMillis() >= expiryTime) {
            String url = "";
            try {
                String notificationId = getInputData().getString(NOTIFICATION_ID);
                // When loadSchedule returns null, nothing is removed and only the expiry event is
                // sent.
                NotificationSchedule notificationSchedule = NotificationScheduler.loadSchedule();
                if (notificationSchedule != null) {
                    ScheduledNotification notification = notificationSchedule.findScheduledNotification(notificationId);
                    // The entry is removed and the whole schedule is saved back.
                    notificationSchedule.scheduledNotificationList.remove(notification);
                    NotificationScheduler.saveSchedule(notificationSchedule);
                }

                url = getInputData().getString(NOTIFICATION_URL);

                MynACo mynaco = MynacoInstanceBuilder.create(getApplicationContext()).withDefaultTrackers().build();
                MynacoEventBuilder mynacoEventBuilder = MynacoEventBuilder.create();
                // A missing url becomes an empty screen URL.
                mynacoEventBuilder.setScreenUrl(url == null ? "" : url);
                mynacoEventBuilder.setType("push-notification-expired");
                mynacoEventBuilder.setCategory("Push Notification");
                mynacoEventBuilder.setDefaults();
                mynacoEventBuilder.setAction("Expired");
                mynacoEventBuilder.setCustomDimensionMap(AnalyticsHelper.getContextData(null));
                AnalyticsHelper.sendEvent(getApplicationContext(), mynaco, mynacoEventBuilder.build(), null);
            } catch (MynacoException e) {
                L.e(getInputData().toString(), e);
            }
            return new Result.Success();
        }

        // notification was not scheduled (..which is never possible, so ignore)
        if (TextUtils.isEmpty(scheduledNotif)) {
            return new Result.Success();
        }

        //notification needs to be scheduled, trigger it immediately
        try {
            // From here on the notification is due: its entry is removed from the schedule before
            // MyntraNotificationManager handles it.
            MyntraNotification notification = ResponseTranslator.getInstance().fromJson(scheduledNotif, MyntraNotification.class);
            String notificationId = notification.notificationId;
            NotificationSchedule notificationSchedule = NotificationScheduler.loadSchedule();
            if (notificationSchedule != null) {
                ScheduledNotification scheduledNotification = notificationSchedule.findScheduledNotification(notificationId);
                notificationSchedule.scheduledNotificationList.remove(scheduledNotification);
                NotificationScheduler.saveSchedule(notificationSchedule);
            }
            new MyntraNotificationManager().onNotificationReceived(getApplicationContext(), notification);
        } catch (Exception e) {
            // Any exception is logged and the work is still reported as success, so it is not
            // retried.
            L.e(getInputData().toString(), e);
        }
        return new ListenableWorker.Result.Success();
    }
}
