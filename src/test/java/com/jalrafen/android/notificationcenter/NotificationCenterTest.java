/*
 * Drives the notification screen and a row view holder against the StubServer. The first test
 * waits for the list to fill, taps its first row, then polls the service until the server reports
 * that row read. The second binds a row with publish times computed from the current clock. The
 * third stops the server before the screen opens and checks the error text. Setup starts a new
 * server for each test, and teardown stops it and Koin.
 */
package com.jalrafen.android.notificationcenter;

import static com.jalrafen.android.TestHelpers.trySignIn;
import static com.jalrafen.android.TestHelpers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.jalrafen.android.R;
import com.jalrafen.android.TestHelpers;
import com.jalrafen.android.activities.NotificationActivity;
import com.jalrafen.android.notificationcenter.models.Notification;
import com.jalrafen.android.notificationcenter.models.NotificationData;
import com.jalrafen.android.notificationcenter.models.NotificationStatus;
import com.jalrafen.android.notificationcenter.models.NotificationWrapper;
import com.jalrafen.android.notificationcenter.services.NotificationService;
import com.jalrafen.android.notificationcenter.viewholders.NotificationViewHolder;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.DefaultContextExtKt;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StubServer;

/**
 * The notification centre as NotificationActivity opens it: the campaigns of the stand-in server
 * listed newest first, and a tapped one marked read on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationCenterTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        // Fresco is set up once per process by its startup initializer; an earlier test's app shut it down
        if (!Fresco.hasBeenInitialized()) Fresco.initialize(RuntimeEnvironment.getApplication());
        server = TestHelpers.startServer();
    }

    @After
    public void stop() {
        server.stop();
        DefaultContextExtKt.stopKoin();
    }

    @Test
    public void listsTheCampaignsAndMarksATappedOneRead() throws Exception {
        trySignIn("asha@example.com", "asha@123");

        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.notification_center_list);
        // Both counts are needed: the adapter can report items before layout has attached any row
        // views, and getChildAt(0) below needs a laid-out row.
        waitFor(() -> list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0);

        // The first row is expected to hold the newest campaign.
        View first = list.getChildAt(0);
        assertEquals("Denim days", ((TextView) first.findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.notification_unread_indicator).getVisibility());

        first.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The row is fetched from the list again instead of reusing first, since a rebind after
        // the click may place it in another view.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.notification_unread_indicator).getVisibility());

        AtomicReference<NotificationData> again = new AtomicReference<>();
        // The read mark reaches the server asynchronously, so each pass starts a fresh fetch of
        // page 0. Because again is never cleared, the inner wait is already met from the second
        // pass on, and each pass checks whichever response arrived last.
        waitFor(() -> {
            new NotificationService().getNotifications(0, again::set);
            waitFor(() -> again.get() != null);
            return again.get().data.notificationWrapperArrayList.get(0).notification.notificationStatus == NotificationStatus.READ;
        });
        assertEquals(NotificationStatus.READ, again.get().data.notificationWrapperArrayList.get(0).notification.notificationStatus);
    }

    @Test
    public void publishTimeReadsAsTheLargestWholeUnit() {
        if (!Fresco.hasBeenInitialized()) Fresco.initialize(RuntimeEnvironment.getApplication());
        View row = android.view.LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.notification_center_item, null);
        NotificationViewHolder holder = new NotificationViewHolder(row, null);
        NotificationWrapper wrapper = new NotificationWrapper();
        wrapper.notification = new Notification();
        // publishTime holds epoch milliseconds as a string. Two days plus five seconds ago reads
        // as "2 days ago"; the five seconds keep the elapsed time past the two-day boundary.
        wrapper.notification.publishTime = String.valueOf(System.currentTimeMillis() - 2 * 86_400_000L - 5_000L);
        holder.bindData(wrapper);
        assertEquals("2 days ago", ((TextView) row.findViewById(R.id.notification_publish_time)).getText().toString());

        // Sixty-one seconds is under an hour and over a minute, so the largest whole unit is one
        // minute.
        wrapper.notification.publishTime = String.valueOf(System.currentTimeMillis() - 61_000L);
        holder.bindData(wrapper);
        assertEquals("1 minute ago", ((TextView) row.findViewById(R.id.notification_publish_time)).getText().toString());
        assertNotNull(row.findViewById(R.id.notification_hero));
    }

    @Test
    public void aFailedLoadSaysSo() throws Exception {
        // Stopping the server before the screen is built makes its first load fail.
        server.stop();
        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        TextView empty = activity.findViewById(R.id.notification_center_empty);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.notification_center_error), empty.getText().toString());
        // A new server is started so the @After's stop call has a running server to stop.
        server = TestHelpers.startServer();
    }
}
