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
import com.jalrafen.android.notifications.model.MyntraNotification;
import com.jalrafen.android.notifications.notificationCapping.NotificationCappingStatus;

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
        ReflectionHelpers.setField(app, "mBase", RuntimeEnvironment.getApplication());
        ReflectionHelpers.setStaticField(MyntraBaseApplication.class, "instance", app);
    }

    @Test
    public void receivedPushIsShownInTheTrayUnderItsClassId() {
        Context context = RuntimeEnvironment.getApplication();
        MyntraNotification push = new MyntraNotification();
        push.notificationId = "push-1";
        push.title = "Order shipped";
        push.message = "Your order is on its way";
        push.query = "/my/orders";
        push.notifClass = "TRANSACTIONAL";
        push.isTestNotif = true;

        new MyntraNotificationManager(context).onNotificationReceived(context, push);
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(notificationManager).getNotification(NotificationCappingStatus.getNotificationId("TRANSACTIONAL"));
        assertNotNull(shown);
        assertEquals("Order shipped", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }
}
