/*
 * Keeps the last displayed notification for each notification class as JSON in shared preferences,
 * under a key derived from that class. It reads the entry back only while a system notification
 * with the same id is still shown. Saving and reading use the same Gson instance, so the stored
 * format and the parsed format match.
 */
package com.jalrafen.android.notifications;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.service.notification.StatusBarNotification;

import com.google.gson.Gson;
import com.jalrafen.android.commons.utils.SharedPreferenceHelper;
import com.jalrafen.android.notifications.model.MyntraNotification;
import com.jalrafen.android.notifications.notificationCapping.NotificationCappingStatus;

public class DisplayedNotificationsHelper {
    private static final String SP_TAG = "com.jalrafen.displayedNotifs";

    private final Gson gson;

    /**
     * Created lazily. getInstance is synchronized, so concurrent first calls create only one
     * instance. The public constructor still allows separate instances, each with its own Gson.
     */
    private static DisplayedNotificationsHelper INSTANCE;

    public DisplayedNotificationsHelper(final Gson gson) {
        this.gson = gson;
    }

    public synchronized static DisplayedNotificationsHelper getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new DisplayedNotificationsHelper(new Gson());
        }
        return INSTANCE;
    }

    public final void saveDisplayedNotification(final MyntraNotification myntraNotification) {
        final String data = gson.toJson(myntraNotification);
        // The key is the id that NotificationCappingStatus derives from notifClass, so a later
        // notification of the same class overwrites the earlier one.
        SharedPreferenceHelper.putString(SP_TAG, String.valueOf(
                NotificationCappingStatus.Companion.getNotificationId(myntraNotification.notifClass)), data, true);
    }

    public final MyntraNotification getDisplayedNotification(Context context, int notificationId) throws Exception {
        // getActiveNotifications needs API 23. On older versions the stored entry is returned
        // without checking whether it is still displayed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            final StatusBarNotification[] activeNotifications = notificationManager.getActiveNotifications();
            boolean isPresent = false;
            for (final StatusBarNotification statusBarNotification : activeNotifications) {
                if (statusBarNotification.getId() == notificationId) {
                    isPresent = true;
                    break;
                }
            }

            if (!isPresent) {
                return null;
            }
        }

        // Gson parsing errors propagate through the throws clause to the caller.
        final String nameString = SharedPreferenceHelper.getString(SP_TAG, String.valueOf(notificationId), "");
        return gson.fromJson(nameString, MyntraNotification.class);
    }
}
