/*
 * Calls the pull job's fetch directly, bypassing WorkManager, against a local server started
 * before each test and stopped after it, with Koin stopped as well. The test requires a success
 * result, at least one posted notification, and the pull group key on every notification in the
 * tray.
 */
package com.jalrafen.android.notifications.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import androidx.work.ListenableWorker;

import com.jalrafen.android.TestHelpers;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.DefaultContextExtKt;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StubServer;

/**
 * The pull job asks the notification service for the campaigns published since the last look
 * and shows them in the tray as one group of missed notifications.
 */
@RunWith(RobolectricTestRunner.class)
public class MyntraPullNotificationJobTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = TestHelpers.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
        // Koin's context is process-wide, so it is stopped for the next test's application.
        DefaultContextExtKt.stopKoin();
    }

    @Test
    public void missedCampaignsAreShownAsOneGroup() {
        Context context = RuntimeEnvironment.getApplication();

        // The fetch is called synchronously through the Kotlin companion, so its Result can be
        // compared directly.
        ListenableWorker.Result result = MyntraPullNotificationJob.Companion.fetchMissedNotifications(context);
        // Idling the main looper runs any posting that was handed to the main thread.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(ListenableWorker.Result.success(), result);
        List<Notification> shown = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertFalse(shown.isEmpty());
        for (Notification notification : shown) {
            // Every notification must carry the group key, including any group summary.
            assertEquals("com.jalrafen.pull_notifications_group", notification.getGroup());
        }
    }
}
