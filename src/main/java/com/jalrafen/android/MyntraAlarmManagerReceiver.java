/*
 * Handles the boot-completed broadcast by scheduling the beacon ping again and re-arming each
 * saved notification that has not expired, then saving the kept entries as the new schedule. Other
 * actions are passed only to the base receiver.
 */
package com.jalrafen.android;

import android.content.Context;
import android.content.Intent;

import com.jalrafen.android.core.beacon.BeaconService;
import com.jalrafen.android.notifications.helpers.NotificationScheduler;
import com.jalrafen.android.notifications.model.NotificationSchedule;
import com.jalrafen.android.notifications.model.ScheduledNotification;

/**
 * Receiver that reschedules pending notifications after boot.
 */
public class MyntraAlarmManagerReceiver extends BaseBroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);

        String action = intent.getAction();

        // Any other action, or a null one, does nothing beyond the base class call above.
        if ((action != null) && action.equals(Intent.ACTION_BOOT_COMPLETED)) {
            BeaconService.scheduleBeaconPing();
            NotificationSchedule schedules = NotificationScheduler.loadSchedule();
            NotificationSchedule newSchedule = new NotificationSchedule();
            // A missing or empty saved schedule leaves the stored one untouched, since
            // saveSchedule runs only inside this branch.
            if ((schedules != null) && (schedules.scheduledNotificationList != null) &&
                    (schedules.scheduledNotificationList.size() >= 1)) {
                // The saved schedule is rewritten with only unexpired entries; expired ones are
                // dropped and not rescheduled. An expiry of 0 means no expiry.
                for (ScheduledNotification notificationSchedule : schedules.scheduledNotificationList) {
                    long currentTime = System.currentTimeMillis();
                    if (notificationSchedule.expiryTimeInMillis == 0 || currentTime < notificationSchedule.expiryTimeInMillis) {
                        // Entries whose time has already passed are moved to 5 minutes from now (5
                        // × 60 × 1000 = 300000 ms) rather than dropped; the current time is read
                        // again for each entry.
                        if (currentTime > notificationSchedule.actualScheduleTime) {
                            notificationSchedule.actualScheduleTime = currentTime + (5 * 60 * 1000);
                        }
                        NotificationScheduler.scheduleJob(notificationSchedule);
                        newSchedule.scheduledNotificationList.add(notificationSchedule);
                    }
                }
                NotificationScheduler.saveSchedule(newSchedule);
            }
        }
    }
}
