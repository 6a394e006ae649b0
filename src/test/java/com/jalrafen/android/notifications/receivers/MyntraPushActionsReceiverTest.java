/*
 * Tests two notification broadcasts under Robolectric. In the first, WorkManager is set up on a
 * single daemon thread and a saved config timestamp is seeded. A clear-cache action is then
 * broadcast to the receiver, and the test polls until the worker writes the timestamp back as
 * zero. In the second, three frames are cached and a GIF push is saved on the player singleton. A
 * play tap is then broadcast, and the test waits for playback to start and then finish before
 * checking the posted notification. After each test, the WorkManager delegate is cleared and Koin
 * is stopped, and the GIF test also resets the player singleton.
 */
package com.jalrafen.android.notifications.receivers;

import static com.jalrafen.android.TestHelpers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Looper;

import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.jalrafen.android.commons.MYNSchedulars;
import com.jalrafen.android.fresco.MYNImageUtils;
import com.jalrafen.android.notifications.gifStyle.GifData;
import com.jalrafen.android.notifications.gifStyle.GifStyleNotification;
import com.jalrafen.android.notifications.model.MyntraNotification;
import com.jalrafen.android.notifications.model.NotificationItem;
import com.jalrafen.android.utils.startup.FrescoInitializer;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.DefaultContextExtKt;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * An action button's broadcast hands its extras to the push worker, which runs the action (here:
 * the config cache is cleared, so the next start fetches the config again).
 */
@RunWith(RobolectricTestRunner.class)
public class MyntraPushActionsReceiverTest {

    // A daemon thread, not shut down: WorkManager still files the finished work after the check.
    private final ExecutorService executor = Executors.newSingleThreadExecutor(task -> {
        // Every executor handed to WorkManager below shares this one thread, so worker runs and
        // WorkManager's own bookkeeping happen in submission order.
        Thread thread = new Thread(task);
        thread.setDaemon(true);
        return thread;
    });

    @After
    public void stop() {
        // Clearing the delegate keeps a later test from getting this WorkManager, which is bound
        // to this test's executor.
        WorkManagerImpl.setDelegate(null);
        // Koin's context is process-wide and each test's application starts it again, so it has to
        // be stopped between tests.
        DefaultContextExtKt.stopKoin();
    }

    @Test
    public void theActionsWorkerClearsTheConfigCache() {
        Context context = RuntimeEnvironment.getApplication();
        Configuration configuration = new Configuration.Builder().setExecutor(executor).setTaskExecutor(executor).build();
        // With this delegate set, WorkManager.getInstance returns this instance, so work the
        // receiver enqueues runs on the executor above.
        WorkManagerImpl.setDelegate(new WorkManagerImpl(context, configuration, new WorkManagerTaskExecutor(executor)));
        SharedPreferences config = context.getSharedPreferences("com.jalrafen.configurator", Context.MODE_PRIVATE);
        // commit writes synchronously, so the nonzero value is stored before the broadcast is
        // sent.
        config.edit().putLong("LAST_UPDATED", 1234L).commit();

        context.sendBroadcast(new Intent(context, MyntraPushActionsReceiver.class)
                .putExtra("notificationType", "CLEAR_CONFIG_CACHE"));

        // The default of -1 makes a removed key distinct from a cleared one: only a stored 0 ends
        // the wait.
        waitFor(() -> config.getLong("LAST_UPDATED", -1) == 0L);
        assertEquals(0L, config.getLong("LAST_UPDATED", -1));
    }

    /**
     * A GIF push's play tap: the receiver is done at once and the frames come later, one every
     * 500 ms, ending on the first frame again.
     */
    @Test
    public void theGifPlayTapPlaysItsFramesAfterTheReceiverIsDone() {
        Context context = RuntimeEnvironment.getApplication();
        new FrescoInitializer().create(context);
        GifData gif = new GifData();
        gif.items = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            NotificationItem frame = new NotificationItem();
            frame.image = "https://img.example/frame" + i + ".jpg";
            // Each frame's bitmap is put in the image cache under that frame's URL, so the player
            // can find it without a download.
            MYNImageUtils.cacheBitmap(frame.image, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
            gif.items.add(frame);
        }
        // This ordinal is the notification id checked at the end of the test.
        gif.notifOrdinal = 42;
        GifStyleNotification player = GifStyleNotification.getInstance(context);
        // The tap is handled against a push that is already saved on the same player instance.
        player.savePushNotification(new MyntraNotification(), "GIF");

        context.sendBroadcast(new Intent(context, CustomNotificationEventReceiver.class).setAction(GifStyleNotification.GIF_NOTIFICATION_FIRED)
                .putExtra(GifStyleNotification.EVENT_GIF_ITEM_CLICKED_KEY, 1).putExtra(GifStyleNotification.GIF_SET_UP_KEY, gif));
        // Robolectric delivers the broadcast through the main looper, so idling it runs the
        // receiver's onReceive.
        shadowOf(Looper.getMainLooper()).idle();

        // The field is private, so it is read reflectively; this wait returns once playback has
        // started.
        waitFor(() -> ReflectionHelpers.<Boolean>getField(player, "isGifPlaying"));
        // the playback runnable is done (last frame shown, broadcast finished) once a later post runs
        CountDownLatch played = new CountDownLatch(1);
        // A handler runs its messages one at a time in posting order, so the latch counts down
        // only after the playback work queued before it has returned.
        MYNSchedulars.getBackgroundHandler().post(played::countDown);
        waitFor(() -> played.getCount() == 0);
        assertFalse(ReflectionHelpers.<Boolean>getField(player, "isGifPlaying"));
        // 42 is the notifOrdinal set on the GIF data above.
        assertNotNull(shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(42));
        // Resetting the static instance makes the next test build a player on its own application.
        ReflectionHelpers.setStaticField(GifStyleNotification.class, "gifStyleNotification", null);
    }
}
