/*
 * Feeds raw data payloads to the messaging service by calling onMessageReceived directly, then
 * checks what lands in the tray or in storage. Each payload is a JSON string under "data", and its
 * "action" selects between showing a push and storing a schedule. Posting happens after background
 * work, so each test polls up to a bound, sleeping 20 ms and draining the main looper between
 * checks. The tests cover five cases: a plain tray push with its tap intent and coupon button, an
 * image push served by a local test server, a push whose sound cannot be downloaded, a stored
 * schedule, and the marketing capping window that is cleared when a push is dismissed.
 */
package com.jalrafen.android.notifications.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.firebase.messaging.RemoteMessage;
import com.jalrafen.android.AppsFlyerManager;
import com.jalrafen.android.activities.react.ReactActivity;
import com.jalrafen.android.TestHelpers;
import com.jalrafen.android.commons.utils.SharedPreferenceHelper;
import com.jalrafen.android.notifications.helpers.NotificationScheduler;
import com.jalrafen.android.notifications.model.NotificationSchedule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MyntraFirebaseMessagingServiceTest {

    @Test
    public void aTrayPushIsPostedInTheTray() throws Exception {
        Bundle bundle = new Bundle();
        // The push body sits under the "com.jalrafen.notification" key; its copyCouponCodeAction
        // becomes the notification's first action button, which is checked at the end.
        bundle.putString("data", "{\"action\":\"com.jalrafen.android.APP_ACTIONS\","
                + "\"com.jalrafen.notification\":{\"notificationId\":\"push-1\","
                + "\"notifClass\":\"TRANSACTIONAL\",\"isTestNotif\":true,"
                + "\"title\":\"Order shipped\",\"message\":\"Your order is on its way\","
                + "\"query\":\"/my/orders\","
                + "\"copyCouponCodeAction\":{\"title\":\"Copy code\",\"code\":\"SAVE10\"}}}");
        // setupService creates the service through its lifecycle, so onMessageReceived runs on a
        // fully created instance.
        MyntraFirebaseMessagingService service =
                Robolectric.setupService(MyntraFirebaseMessagingService.class);

        service.onMessageReceived(new RemoteMessage(bundle));

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowNotificationManager shadow = shadowOf(manager);
        // The payload's sounds are prepared on a background thread; dispatch then runs on main.
        for (int i = 0; i < 100 && shadow.getAllNotifications().isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<Notification> posted = shadow.getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Order shipped",
                posted.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // A tap opens the React Native home on the push's route.
        Intent tap = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals("com.jalrafen.android.activities.react.ReactActivity",
                tap.getComponent().getClassName());
        assertEquals("/my/orders", tap.getStringExtra("K_URL"));
        // The tapped home marks the launch (a new process's), so AppsFlyer's answer opens no second home
        ReflectionHelpers.setStaticField(AppsFlyerManager.class, "instance", null);
        // Pausing the choreographer means frames come only as the clock moves, since React
        // Native's UI queue asks for a frame on every frame.
        ShadowChoreographer.setPaused(true);
        // Robolectric's onTerminate in an earlier test shuts Fresco down while leaving its
        // initialised flag set, so it is initialised again here.
        Fresco.initialize(RuntimeEnvironment.getApplication());
        Robolectric.buildActivity(ReactActivity.class, tap).create();
        // Drains the activities the home started on its own, so the final null check sees only
        // what the deep link answer starts.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // what the home started by itself
        }
        // A negative deep link answer after the launch is marked must start no further activity.
        AppsFlyerManager.getInstance().handleDeepLinkResult(RuntimeEnvironment.getApplication(), false, null);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The coupon button copies the code through the action service.
        Notification.Action copy = posted.get(0).actions[0];
        assertEquals("Copy code", copy.title.toString());
        assertEquals("SAVE10", shadowOf(copy.actionIntent).getSavedIntent().getStringExtra("COUPON_CODE"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anImagePushIsPostedWithItsPicture() throws Exception {
        // Started first, so its base URL can be placed in the payload.
        StubServer server = TestHelpers.startServer();
        Bundle bundle = new Bundle();
        bundle.putString("data", "{\"action\":\"com.jalrafen.android.APP_ACTIONS\","
                + "\"com.jalrafen.notification\":{\"notificationId\":\"push-2\","
                + "\"notifClass\":\"TRANSACTIONAL\",\"isTestNotif\":true,\"title\":\"Back in stock\","
                + "\"message\":\"Roadline Men Maroon Checked Casual Shirt\",\"subText\":\"Your size is back\","
                + "\"imageURL\":\"" + server.baseUrl() + "/images/style/10007/default.jpg\",\"query\":\"/men-shirts\"}}");

        Robolectric.setupService(MyntraFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(bundle));

        ShadowNotificationManager shadow = shadowOf((NotificationManager) RuntimeEnvironment
                .getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
        // the picture is fetched and decoded by Fresco before the notification is posted
        for (int i = 0; i < 500 && shadow.getAllNotifications().isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Stopping before the asserts means the server is shut down even if an assertion fails.
        server.stop();
        assertEquals(1, shadow.getAllNotifications().size());
        Bitmap picture = shadow.getAllNotifications().get(0).extras.getParcelable(Notification.EXTRA_PICTURE);
        // the stand-in's picture of a maroon style
        assertEquals(0xFF7A1F2B, picture.getPixel(18, 10));
    }

    @Test
    public void aPushWhoseSoundCannotBeDownloadedIsStillPosted() throws Exception {
        StubServer server = TestHelpers.startServer();
        Bundle bundle = new Bundle();
        bundle.putString("data", "{\"action\":\"com.jalrafen.android.APP_ACTIONS\","
                + "\"com.jalrafen.notification\":{\"notificationId\":\"push-3\","
                + "\"notifClass\":\"TRANSACTIONAL\",\"isTestNotif\":true,\"title\":\"Order shipped\","
                + "\"message\":\"Your order is on its way\",\"sound\":\"chime.mp3\","
                + "\"soundUrl\":\"" + server.baseUrl() + "/sounds/chime.mp3\",\"query\":\"/my/orders\"}}");

        Robolectric.setupService(MyntraFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(bundle));

        ShadowNotificationManager shadow = shadowOf((NotificationManager) RuntimeEnvironment
                .getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
        // the download is retried a few times, then the push is posted without its sound
        for (int i = 0; i < 500 && shadow.getAllNotifications().isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        server.stop();
        assertEquals(1, shadow.getAllNotifications().size());
    }

    @Test
    public void aSchedulePushIsStoredForLater() throws Exception {
        // The schedule time is one hour (3600000 ms) after now and the expiry two hours (7200000
        // ms) after now, so the entry still lies in the future when it is stored.
        long now = System.currentTimeMillis();
        Bundle bundle = new Bundle();
        // This action routes the payload to scheduling instead of the tray; its list holds one
        // entry wrapping its own notification.
        bundle.putString("data", "{\"action\":\"com.jalrafen.android.SCHEDULE_NOTIFICATION\","
                + "\"notificationId\":\"schedule-1\",\"com.jalrafen.notification.schedule\":[{"
                + "\"schedule\":" + (now + 3600000L) + ",\"expiry\":" + (now + 7200000L) + ","
                + "\"notification\":{\"notificationId\":\"sale-1\",\"title\":\"Sale\","
                + "\"message\":\"Starts in an hour\",\"query\":\"/sale\"}}]}");
        MyntraFirebaseMessagingService service =
                Robolectric.setupService(MyntraFirebaseMessagingService.class);

        service.onMessageReceived(new RemoteMessage(bundle));

        // The schedule is stored asynchronously, so the test polls until loadSchedule returns
        // something, for up to about two seconds.
        for (int i = 0; i < 100 && NotificationScheduler.loadSchedule() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        NotificationSchedule stored = NotificationScheduler.loadSchedule();
        assertNotNull(stored);
        assertEquals(1, stored.scheduledNotificationList.size());
        // The stored id is the inner notification's "sale-1", not the outer payload's
        // "schedule-1".
        assertEquals("sale-1", stored.scheduledNotificationList.get(0).notification.notificationId);
    }

    @Test
    public void dismissingAMarketingPushClosesItsCappingWindow() throws Exception {
        Bundle bundle = new Bundle();
        // Only a MARKETING push opens the capping window checked below.
        bundle.putString("data", "{\"action\":\"com.jalrafen.android.APP_ACTIONS\","
                + "\"com.jalrafen.notification\":{\"notificationId\":\"promo-1\","
                + "\"notifClass\":\"MARKETING\",\"collapsePriority\":2,\"isTestNotif\":true,"
                + "\"title\":\"Big sale\",\"message\":\"Up to 50% off\",\"query\":\"/sale\"}}");
        Robolectric.setupService(MyntraFirebaseMessagingService.class)
                .onMessageReceived(new RemoteMessage(bundle));
        ShadowNotificationManager shadow = shadowOf((NotificationManager) RuntimeEnvironment
                .getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
        for (int i = 0; i < 100 && shadow.getAllNotifications().isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        String publishTime = "CURRENT_SHOWING_NOTIFICATION_PUBLISH_TIME";
        // While a marketing push shows, its publish time opens the window that holds back others.
        assertTrue(SharedPreferenceHelper.getLong(0L, null, publishTime) > 0);

        // Sending the delete intent acts as the user dismissing the push; the resulting broadcast
        // is delivered when the main looper is idled on the next line.
        shadow.getAllNotifications().get(0).deleteIntent.send();
        shadowOf(Looper.getMainLooper()).idle();

        // Dismissal sets the stored publish time back to 0, which closes the window.
        assertEquals(0L, SharedPreferenceHelper.getLong(0L, null, publishTime));
    }
}
