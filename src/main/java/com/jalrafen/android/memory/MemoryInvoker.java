/*
 * Samples memory use on a timer and hands each reading to a collector. start schedules logMemory
 * on a single background thread. Each run reads device-wide memory through ActivityManager and
 * this process's memory through Debug. It converts the figures to megabytes and passes a
 * MemoryData to the collector under TrackerType.Memory. A run does nothing while no collector is
 * set. stop shuts the executor down, and because it is never recreated, any start call after that
 * is rejected by the executor.
 */
package com.jalrafen.android.memory;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;
import android.os.Handler;

import com.jalrafen.android.MyntraApplication;
import com.jalrafen.armitage.Constants.TrackerType;
import com.jalrafen.armitage.Interfaces.LogReceiver;
import com.jalrafen.armitage.Interfaces.Trackable;
import com.jalrafen.armitage.Model.MemoryData;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class MemoryInvoker implements Trackable {
  /** Interval between memory samples, in milliseconds. */
  private final int DELAY = 800;

  private final Handler memoryTracker;

  /**
   * Null until setLogCollector is called; while it is null each scheduled run returns without
   * reading memory.
   */
  private LogReceiver<MemoryData> logCollector = null;

  private ScheduledExecutorService executorService =
      Executors.newSingleThreadScheduledExecutor();

  public void setLogCollector(LogReceiver<MemoryData> logCollector) {
    this.logCollector = logCollector;
  }

  private final Runnable logMemory = new Runnable() {
    @Override
    public void run() {
      if (null != logCollector) {

        // The ActivityManager is looked up again on every run through the application singleton's
        // context.
        final ActivityManager activityManager =
            (ActivityManager) MyntraApplication.getInstance()
                .getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);

        final ActivityManager.MemoryInfo memoryInfo =
            new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);

        final Debug.MemoryInfo debugMemoryInfo =
            new Debug.MemoryInfo();
        Debug.getMemoryInfo(debugMemoryInfo);

        final long timeStamp = System.currentTimeMillis();
        // Debug.MemoryInfo reports these totals in kilobytes, so dividing by 1024 gives megabytes,
        // for example 204800 kB gives 200.
        final long totalPrivateDirty = debugMemoryInfo.getTotalPrivateDirty() / 1024;
        final long totalPss = debugMemoryInfo.getTotalPss() / 1024;
        // totalMem and availMem are in bytes, so 4294967296 bytes divided by 1024 * 1024 gives
        // 4096 MB.
        final long totalMemory = memoryInfo.totalMem / (1024 * 1024);
        // Used memory is total minus available for the whole device, not just this process.
        final long usedMemory = (memoryInfo.totalMem - memoryInfo.availMem) / (1024 * 1024);

        final MemoryData memoryData =
            new MemoryData(timeStamp, totalPrivateDirty, totalPss, totalMemory, usedMemory);

        logCollector.onLog(TrackerType.Memory, memoryData);
      }
    }
  };

    public MemoryInvoker() {
        // new Handler() binds to the Looper of the constructing thread, so this object must be
        // created on a thread that has one, such as the main thread, or the constructor throws.
        this.memoryTracker = new Handler();
    }

    public void start() {
    // The first sample comes 100 ms after start and then one every DELAY (800) ms. With a single
    // thread, a slow run delays the next one instead of overlapping it.
    executorService.scheduleAtFixedRate(logMemory, 100,
        DELAY,
        TimeUnit.MILLISECONDS);
    }

    @Override
    public void stop() {
    // After shutdown the periodic task is not run again. The guard only skips the call when stop
    // was already called.
    if (!executorService.isShutdown()) {
      executorService.shutdown();
    }
    }

}
