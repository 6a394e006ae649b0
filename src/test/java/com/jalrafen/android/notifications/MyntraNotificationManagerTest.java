/*
 * Feeds push payloads built in the test to the notification manager, then reads the shadow
 * NotificationManager to see which reached the tray. The tests cover one push shown under the tray
 * id derived from its class, the opt-out preference letting only the transactional push through,
 * and a second marketing push held back under a tighter capping variant. The capping test changes
 * a static config object in place and assigns a looser variant at its end. Each test runs
 * main-looper work with idle() before reading the tray.
 */
package com.jalrafen.android.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.commons.base.MyntraBaseApplication;
import com.jalrafen.android.base.config.NotificationCappingConfig;
import com.jalrafen.android.commons.utils.SharedPreferenceHelper;
import com.jalrafen.android.notifications.model.MyntraNotification;
import com.jalrafen.android.notifications.notificationCapping.BaseVariant;
import com.jalrafen.android.notifications.notificationCapping.NotificationCappingStatus;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MyntraNotificationManagerTest {

    /**
     * The notification code reads the app through MyntraApplication's instance: one is made over
     * the test app's context, without running the app's start.
     */
    @Before
    public void setUpInstance() {
        MyntraApplication app = new MyntraApplication();
        // Sets ContextWrapper's base context field directly, as attachBaseContext would, so
        // context calls on this instance reach the test application.
        ReflectionHelpers.setField(app, "mBase", RuntimeEnvironment.getApplication());
        ReflectionHelpers.setStaticField(MyntraBaseApplication.class, "instance", app);
    }

    @Test
    public void receivedPushIsShownInTheTrayUnderItsClassId() {
        Context context = RuntimeEnvironment.getApplication();
        MyntraNotification push = new MyntraNotification();
        push.notificationId = "manager-push-1";
        push.title = "Order shipped";
        push.message = "Your order is on its way";
        push.query = "/my/orders";
        push.notifClass = "TRANSACTIONAL";
        push.isTestNotif = true;

        new MyntraNotificationManager(context).onNotificationReceived(context, push);
        // Runs any work posted to the main thread, so the notification is posted before the tray
        // is read.
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The tray id comes from the class string alone, not from the push's own notificationId.
        Notification shown = shadowOf(notificationManager).getNotification(NotificationCappingStatus.getNotificationId("TRANSACTIONAL"));
        assertNotNull(shown);
        assertEquals("Order shipped", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    @Test
    public void withTheOptOutSetOnlyTransactionalPushesShow() {
        Context context = RuntimeEnvironment.getApplication();
        // Sets the opt-out preference before either push arrives.
        SharedPreferenceHelper.putBoolean(null, "notificationsDisabled", true);

        new MyntraNotificationManager(context).onNotificationReceived(context, push("optout-offer", "MARKETING", "Sale"));
        new MyntraNotificationManager(context).onNotificationReceived(context, push("optout-order", "TRANSACTIONAL", "Order shipped"));
        shadowOf(Looper.getMainLooper()).idle();

        List<Notification> shown = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Exactly one notification means the marketing push was suppressed and the transactional
        // one got through.
        assertEquals(1, shown.size());
        assertEquals("Order shipped", shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    @Test
    public void aPushOverItsClassCapInTheWindowIsHeldBack() {
        Context context = RuntimeEnvironment.getApplication();
        // The shared config object is changed in place, and all three variants get the same value,
        // so the cap applies whichever variant the code picks.
        NotificationCappingConfig caps = ReflectionHelpers.getStaticField(NotificationCappingStatus.class, "cappingConfig");
        // The variable name and the expected result both take this variant to allow a single
        // marketing push inside the window.
        BaseVariant oneMarketingPush = new BaseVariant(Arrays.asList(1, 5, 3, -1, 3), 7);
        caps.defaultVariant = oneMarketingPush;
        caps.testVariant = oneMarketingPush;
        caps.controlVariant = oneMarketingPush;

        MyntraNotification first = push("cap-offer-1", "MARKETING", "Sale");
        // Both capped pushes clear isTestNotif, which push() sets to true for every other push
        // here.
        first.isTestNotif = false;
        new MyntraNotificationManager(context).onNotificationReceived(context, first);
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Clearing the tray makes the check of zero below see only the second push; without it the
        // first notification would count.
        manager.cancelAll();

        MyntraNotification second = push("cap-offer-2", "MARKETING", "Another sale");
        second.isTestNotif = false;
        new MyntraNotificationManager(context).onNotificationReceived(context, second);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, shadowOf(manager).getAllNotifications().size());
        // Puts a looser variant back in the static config, so tests that run later in the same run
        // do not see the tightened cap.
        caps.defaultVariant = caps.testVariant = caps.controlVariant = new BaseVariant(Arrays.asList(5, 5, 3, -1, 3), 7);
    }

    /**
     * Every built push has isTestNotif set and a message derived from its title; callers that need
     * otherwise change the fields afterwards.
     */
    private static MyntraNotification push(String id, String notifClass, String title) {
        MyntraNotification push = new MyntraNotification();
        push.notificationId = id;
        push.title = title;
        push.message = title + " now";
        push.query = "/shop";
        push.notifClass = notifClass;
        push.isTestNotif = true;
        return push;
    }
}
