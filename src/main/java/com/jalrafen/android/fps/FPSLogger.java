/*
 * Samples React Native frame rates through an FpsDebugFrameCallback and reports them as text to
 * one FPSCallback. The shared instance needs init with a React context and must be enabled before
 * start does anything. start then resets and starts the frame callback and begins a Handler loop
 * in which FPSMonitorRunnable, every UPDATE_INTERVAL_MS, adds up dropped frames and stutters,
 * formats them with the current UI and JS rates and resets the per-tick counters. stop ends that
 * loop at its next tick.
 */
package com.jalrafen.android.fps;

import android.os.Handler;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.debug.FpsDebugFrameCallback;

import java.util.Locale;

public class FPSLogger {
    private static final int UPDATE_INTERVAL_MS = 500;
    /**
     * The no-argument Handler binds to the Looper of the thread that first calls getInstance, and
     * every tick runs on that thread.
     */
    private final Handler mHandler = new Handler();
    private FpsDebugFrameCallback mFrameCallback;
    private FPSMonitorRunnable mFPSMonitorRunnable;
    private FPSCallback mFpsCallback;
    private boolean isEnabled = false;
    private boolean initialised = false;
    private boolean loggerStarted = false;
    private static FPSLogger sharedInstance;

    public static FPSLogger getInstance() {
        if (sharedInstance == null) {
            sharedInstance = new FPSLogger();
        }
        return sharedInstance;
    }

    public final void init(ReactContext ctx) {
        mFrameCallback = new FpsDebugFrameCallback(ctx);
        mFPSMonitorRunnable = new FPSMonitorRunnable();
        initialised = true;
        // Sends an all-zero line at once so a listener has text before the first tick.
        notifyStats(0,0,0,0);
    }

    public class FPSMonitorRunnable implements Runnable {
        private boolean mShouldStop = false;

        // How often there were drops of more than 4+ frames between subsequent onFrameCall callbacks
        private int mTotal4PlusFrameStutters = 0;
        // Approximate number of dropped frames.
        private int mTotalFramesDropped = 0;

        FPSMonitorRunnable() {
        }

        @Override
        public final void run() {
            // A stopped loop returns without reposting, which ends the chain; a tick already
            // queued when stop is called still runs once and exits here.
            if (mShouldStop) {
                return;
            }

            // expected frames at ~16.9 ms per frame minus the frames actually drawn
            mTotalFramesDropped = mTotalFramesDropped +
                    getFrameCallback(FPSLogger.this).getExpectedNumFrames()
                    - getFrameCallback(FPSLogger.this).getNumFrames();
            // Both totals keep growing across ticks.
            mTotal4PlusFrameStutters = mTotal4PlusFrameStutters + getFrameCallback(FPSLogger.this).get4PlusFrameStutters();
            notifyStats(getFrameCallback(FPSLogger.this).getFPS(),
                    getFrameCallback(FPSLogger.this).getJSFPS(), mTotalFramesDropped, mTotal4PlusFrameStutters);

            FpsDebugFrameCallback frameCallback = getFrameCallback(FPSLogger.this);
            // Resetting after reading makes each tick cover only the last interval, e.g. 30
            // expected and 27 drawn frames add 3 to the dropped total.
            frameCallback.reset();
            getHandler(FPSLogger.this).postDelayed(this, UPDATE_INTERVAL_MS);
        }

        public final void stop() {
            mShouldStop = true;
        }

        public final void start() {
            mShouldStop = false;
            // Removing pending posts first keeps a single tick chain when start is called again.
            getHandler(FPSLogger.this).removeCallbacks(this);
            getHandler(FPSLogger.this).post(this);
        }
    }

    public final void notifyStats(double uiFPS, double jsFPS, int mTotalFramesDropped, int mTotal4PlusFrameStutters) {
        // Locale.US keeps a dot as decimal separator; e.g. (59.94, 30.0, 12, 2) gives UI: 59.9
        // fps, 12 dropped so far, 2 stutters (4+) so far and JS: 30.0 fps on four lines.
        String rawData =
                "UI: " + String.format(Locale.US, "%.1f", uiFPS) +
                        " fps\n" +
                        mTotalFramesDropped + " dropped so far\n" + mTotal4PlusFrameStutters +
                        " stutters (4+) so far\n" +
                        "JS: " + String.format(Locale.US, "%.1f", jsFPS) + " fps";
        if(mFpsCallback != null) {
        mFpsCallback.onStatsUpdated(rawData);
        }
    }

    public final void setEnabled(boolean enabled) {
        // Only stores the flag and tells the callback; it neither starts nor stops sampling.
        this.isEnabled = enabled;
        if(mFpsCallback != null) {
            mFpsCallback.onEnabledChanged(enabled);
        }
    }

    public final void start() {
        if (!isEnabled || !initialised) {
            return;
        }
        if (!loggerStarted) {
            // reset the collected frame statistics
            mFrameCallback.reset();
            // Counters are cleared before start() and before the first tick is posted, so values
            // from an earlier run are not counted.
            mFrameCallback.start();
            mFPSMonitorRunnable.start();
            loggerStarted = true;
        }
    }

    public final void stop()  {
        if (!isEnabled && !initialised) {
            return;
        }
        // loggerStarted makes a repeated stop a no-op and lets a later start reset and restart
        // sampling.
        if (loggerStarted) {
            mFrameCallback.stop();
            mFPSMonitorRunnable.stop();
            loggerStarted = false;
        }
    }

    public static FpsDebugFrameCallback getFrameCallback(FPSLogger instance){
        return instance.mFrameCallback;
    }

    public static Handler getHandler(FPSLogger instance){
        return instance.mHandler;
    }

    public final boolean isEnabled() {
        return this.isEnabled;
    }

    public final boolean isInitialised() {
        return this.initialised;
    }

    public final void setFpsCallback(FPSCallback callback) {
        this.mFpsCallback = callback;
    }
}
