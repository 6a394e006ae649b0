/*
 * Schedules a job through FirebaseDispatcherHelper and reads it back from WorkManager to check how
 * it was enqueued. The test installs its own WorkManager instance on a single background executor.
 * It then builds a helper for a do-nothing worker tagged BeaconPing, asks for a network and a
 * 600-second start, and schedules. Finally it checks the unique work's tag, initial delay and
 * network constraint before removing the instance.
 */
package com.jalrafen.job.scheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Configuration;
import androidx.work.NetworkType;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FirebaseDispatcherHelperTest {

    /**
     * The job's worker; the initial delay keeps it from running during the test.
     */
    public static class NoOpWorker extends Worker {
        /**
         * WorkManager creates workers reflectively through this two-argument public constructor,
         * so the class and constructor must stay public.
         */
        public NoOpWorker(@NonNull Context context, @NonNull WorkerParameters params) {
            super(context, params);
        }

        @NonNull
        @Override
        public Result doWork() {
            return Result.success();
        }
    }

    @Test
    public void scheduledJobIsEnqueuedUnderItsTagWithDelayAndNetworkConstraint() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // WorkManager's database refuses main-thread queries, so its work and the checks below run
        // on one background thread, in order. The instance is this test's own, whatever an earlier
        // test set up.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Configuration configuration = new Configuration.Builder().setExecutor(executor).setTaskExecutor(executor).build();
        // setDelegate makes WorkManager.getInstance return this instance for the rest of the test.
        WorkManagerImpl.setDelegate(new WorkManagerImpl(context, configuration, new WorkManagerTaskExecutor(executor)));

        FirebaseDispatcherHelper helper = FirebaseDispatcherHelper.create(context, NoOpWorker.class, "BeaconPing");
        helper.requireNetwork();
        helper.setWindowStartTime(600);
        helper.schedule();

        // The unique work name is the tag passed to create, and the timed get fails the test
        // instead of hanging if the executor stalls.
        List<WorkInfo> infos = WorkManager.getInstance(context).getWorkInfosForUniqueWork("BeaconPing").get(10, TimeUnit.SECONDS);
        assertEquals(1, infos.size());
        assertTrue(infos.get(0).getTags().contains("BeaconPing"));
        String id = infos.get(0).getId().toString();
        // The DAO read is submitted to the same single thread, so it runs off the main thread and
        // after the enqueue queued before it.
        WorkSpec spec = executor.submit(() -> WorkManagerImpl.getInstance(context).getWorkDatabase().workSpecDao().getWorkSpec(id)).get(10, TimeUnit.SECONDS);
        // setWindowStartTime took seconds: 600 s is 600000 ms of initial delay.
        assertEquals(TimeUnit.SECONDS.toMillis(600), spec.initialDelay);
        assertEquals(NetworkType.CONNECTED, spec.constraints.getRequiredNetworkType());
        // Clearing the delegate lets a later test get a WorkManager of its own.
        WorkManagerImpl.setDelegate(null);
        executor.shutdown();
    }
}
