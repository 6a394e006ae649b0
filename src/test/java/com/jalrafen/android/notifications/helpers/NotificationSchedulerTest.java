/*
 * Feeds the scheduler schedules whose times are offsets from the current clock, so each entry
 * falls before or after now whenever the test runs. Each test then checks what that produced: the
 * tray through the shadow NotificationManager, the schedule the scheduler stores and reloads, or
 * the WorkManager jobs tagged with an entry's id. Teardown stops Koin.
 */
package com.jalrafen.android.notifications.helpers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import androidx.work.WorkManager;

import com.jalrafen.android.notifications.model.MyntraNotification;
import com.jalrafen.android.notifications.model.NotificationSchedule;
import com.jalrafen.android.notifications.model.ScheduledNotification;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.DefaultContextExtKt;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A received schedule keeps what is still ahead, shows at once (and only once) what is due but
 * not expired, and drops what has expired.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationSchedulerTest {

    @After
    public void stopKoin() {
        DefaultContextExtKt.stopKoin();
    }

    @Test
    public void dueEntriesShowOnceFutureOnesWaitExpiredOnesAreDropped() {
        // Read once, so all three entries are placed relative to the same instant.
        long now = System.currentTimeMillis();
        NotificationSchedule received = new NotificationSchedule();
        received.notificationId = "schedule-1";
        // Later: starts in one hour and expires in two. Due: was due one minute ago and expires in
        // one hour. Expired: was due two hours ago and expired one hour ago.
        received.scheduledNotificationList = new ArrayList<>(Arrays.asList(
                entry("sched-later", now + 3_600_000L, now + 7_200_000L),
                entry("sched-due", now - 60_000L, now + 3_600_000L),
                entry("sched-expired", now - 7_200_000L, now - 3_600_000L)));

        NotificationScheduler.syncSchedule(received);
        // A second sync of the same schedule must not show the due entry again; the count of one
        // below proves it.
        NotificationScheduler.syncSchedule(received);
        shadowOf(Looper.getMainLooper()).idle();

        List<Notification> shown = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("sched-due", shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        NotificationSchedule stored = NotificationScheduler.loadSchedule();
        // After showing the due entry and dropping the expired one, only the future entry is kept.
        assertEquals(1, stored.scheduledNotificationList.size());
        assertEquals("sched-later", stored.scheduledNotificationList.get(0).notification.notificationId);
    }

    @Test
    public void aFutureEntryWithoutExpiryIsScheduled() throws Exception {
        NotificationSchedule received = new NotificationSchedule();
        received.notificationId = "schedule-2";
        received.scheduledNotificationList = new ArrayList<>(Arrays.asList(
                entry("sched-no-expiry", System.currentTimeMillis() + 3_600_000L, 0L)));

        NotificationScheduler.syncSchedule(received);

        // The work is looked up by the entry's notification id, used as its tag; get() blocks
        // until WorkManager's query completes.
        assertEquals(1, WorkManager.getInstance(RuntimeEnvironment.getApplication())
                .getWorkInfosByTag("sched-no-expiry").get().size());
    }

    private static ScheduledNotification entry(String id, long at, long expiry) {
        MyntraNotification notification = new MyntraNotification();
        notification.notificationId = id;
        // The title equals the id, so a notification in the tray can be matched to its entry by
        // title.
        notification.title = id;
        notification.message = "Scheduled " + id;
        notification.query = "/" + id;
        notification.notifClass = "TRANSACTIONAL";
        ScheduledNotification scheduled = new ScheduledNotification();
        scheduled.scheduledTimeInMillis = at;
        scheduled.expiryTimeInMillis = expiry;
        scheduled.notification = notification;
        return scheduled;
    }
}
