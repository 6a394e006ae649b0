/*
 * Initializes MYNSchedulars, posts a task to its background scheduler and waits up to five seconds
 * on a latch for the task to run, then checks the name of the thread it ran on.
 */
package com.jalrafen.android.commons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MYNSchedularsTest {

    @Test
    public void backgroundWorkRunsOnTheBackgroundThread() throws Exception {
        // Must come before getBgSchedular, whose scheduler is set up here.
        MYNSchedulars.initSchedulers();
        AtomicReference<String> thread = new AtomicReference<>();
        // Besides bounding the wait, the latch makes the thread name set inside the task visible
        // here once await returns true.
        CountDownLatch ran = new CountDownLatch(1);

        MYNSchedulars.getBgSchedular().post(() -> {
            thread.set(Thread.currentThread().getName());
            ran.countDown();
        });

        assertTrue(ran.await(5, TimeUnit.SECONDS));
        assertEquals("BackgroundThread", thread.get());
    }
}
