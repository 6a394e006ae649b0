/*
 * Checks that a boot broadcast to the alarm receiver prunes the saved notification schedule and
 * moves missed entries ahead. The test saves two entries through NotificationScheduler, hands
 * MyntraAlarmManagerReceiver an ACTION_BOOT_COMPLETED intent, then reloads the schedule and checks
 * what is left.
 */
package com.jalrafen.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.jalrafen.android.notifications.helpers.NotificationScheduler;
import com.jalrafen.android.notifications.model.MyntraNotification;
import com.jalrafen.android.notifications.model.NotificationSchedule;
import com.jalrafen.android.notifications.model.ScheduledNotification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MyntraAlarmManagerReceiverTest {

    @Test
    public void bootKeepsLiveSchedulesAndMovesMissedOnesFiveMinutesAhead() {
        // One instant is read here so the fixture times and the asserted delay share the same
        // origin.
        long now = System.currentTimeMillis();
        NotificationSchedule schedule = new NotificationSchedule();
        // Expired: its expiry is a second past, so the receiver should drop it.
        schedule.scheduledNotificationList.add(scheduled("expired", now - 2000, now - 1000));
        // Missed: its time has passed but its expiry is an hour away, so it should be kept and
        // rescheduled.
        schedule.scheduledNotificationList.add(scheduled("missed", now - 1000, now + TimeUnit.HOURS.toMillis(1)));
        NotificationScheduler.saveSchedule(schedule);

        new MyntraAlarmManagerReceiver().onReceive(RuntimeEnvironment.getApplication(),
                new Intent(Intent.ACTION_BOOT_COMPLETED));

        NotificationSchedule kept = NotificationScheduler.loadSchedule();
        assertEquals(1, kept.scheduledNotificationList.size());
        ScheduledNotification missed = kept.scheduledNotificationList.get(0);
        assertEquals("missed", missed.notification.notificationId);
        long moved = missed.actualScheduleTime - now;
        // The one-minute window absorbs the time between reading now and the receiver's own clock
        // read; if the receiver runs 200 ms later, moved is 300,200 ms and passes.
        assertTrue(moved >= TimeUnit.MINUTES.toMillis(5) && moved < TimeUnit.MINUTES.toMillis(6));
    }

    /**
     * Both schedule times start equal, so any shift seen later comes from the receiver.
     */
    private static ScheduledNotification scheduled(String id, long at, long expiry) {
        ScheduledNotification scheduled = new ScheduledNotification();
        scheduled.notification = new MyntraNotification();
        scheduled.notification.notificationId = id;
        scheduled.notification.title = "Sale";
        scheduled.notification.message = "Starts now";
        scheduled.notification.query = "/sale";
        scheduled.scheduledTimeInMillis = at;
        scheduled.actualScheduleTime = at;
        scheduled.expiryTimeInMillis = expiry;
        return scheduled;
    }
}
