package com.jalrafen.android.notifications.receivers;

import static com.jalrafen.android.TestHelpers.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.DefaultContextExtKt;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * An action button's broadcast hands its extras to the push worker, which runs the action (here:
 * the config cache is cleared, so the next start fetches the config again).
 */
@RunWith(RobolectricTestRunner.class)
public class MyntraPushActionsReceiverTest {

    // A daemon thread, not shut down: WorkManager still files the finished work after the check.
    private final ExecutorService executor = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task);
        thread.setDaemon(true);
        return thread;
    });

    @After
    public void stop() {
        WorkManagerImpl.setDelegate(null);
        DefaultContextExtKt.stopKoin();
    }

    @Test
    public void theActionsWorkerClearsTheConfigCache() {
        Context context = RuntimeEnvironment.getApplication();
        Configuration configuration = new Configuration.Builder().setExecutor(executor).setTaskExecutor(executor).build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(context, configuration, new WorkManagerTaskExecutor(executor)));
        SharedPreferences config = context.getSharedPreferences("com.jalrafen.configurator", Context.MODE_PRIVATE);
        config.edit().putLong("LAST_UPDATED", 1234L).commit();

        context.sendBroadcast(new Intent(context, MyntraPushActionsReceiver.class)
                .putExtra("notificationType", "CLEAR_CONFIG_CACHE"));

        waitFor(() -> config.getLong("LAST_UPDATED", -1) == 0L);
        assertEquals(0L, config.getLong("LAST_UPDATED", -1));
    }
}
