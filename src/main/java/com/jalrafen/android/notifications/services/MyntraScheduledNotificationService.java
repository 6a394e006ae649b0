/*
 * Handles a scheduled-notification intent on the IntentService worker thread by turning the JSON
 * in its "SCHEDULED_NOTIFICATION" extra back into a MyntraNotification. The notification's id is
 * recorded as fired through NotificationScheduler, and then the payload goes to a new
 * MyntraNotificationManager, which raises it as a local notification. Any parse or display
 * exception is swallowed, so a bad payload gives no notification and no crash.
 */
package com.jalrafen.android.notifications.services;

import android.app.IntentService;
import android.content.Intent;

import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.notifications.MyntraNotificationManager;
import com.jalrafen.android.notifications.helpers.NotificationScheduler;
import com.jalrafen.android.notifications.model.MyntraNotification;
import com.jalrafen.retail.sdk.service.ResponseTranslator;

import org.apache.commons.lang3.StringUtils;

/**
 * Handles scheduled notifications
 */
public class MyntraScheduledNotificationService extends IntentService {
    public MyntraScheduledNotificationService(final String name) {
        super(name);
    }

    /**
     * The no-argument constructor lets Android create the service, and the string names its worker
     * thread.
     */
    public MyntraScheduledNotificationService() {
        super("MyntraScheduledNotificationAlarmService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent.hasExtra("SCHEDULED_NOTIFICATION")) {
            String newJson = intent.getStringExtra("SCHEDULED_NOTIFICATION");
            // A null or empty payload is skipped with no side effects.
            if (StringUtils.isNotEmpty(newJson)) {
                try {
                    MyntraNotification payload = ResponseTranslator.getSharedInstance().fromJson(newJson, MyntraNotification.class);

                    // Mark the notification as fired
                    NotificationScheduler.markNotificationFired(payload.notificationId);

                    // Raise local notification immediately as this was a scheduled notification
                    final MyntraNotificationManager myntraNotificationManager = new MyntraNotificationManager();
                    // The id is already marked fired here, so it stays fired even if raising the
                    // notification throws.
                    myntraNotificationManager.onNotificationReceived(MyntraApplication.getInstance(), payload);
                } catch (Exception ignored) {
                }
            }
        }
    }
}
