/*
 * Tracks UI or JS frame rate for a Trackable log pipeline: startTracking starts an
 * FpsDebugFrameCallback on the current React context and posts a runnable that, every DELAY
 * milliseconds, sends a timestamped FPSData to the log collector, taking the JS rate when the type
 * is JSFps and the UI rate for any other type.
 */
package com.jalrafen.android.fps;

import android.os.Handler;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.debug.FpsDebugFrameCallback;
import com.jalrafen.android.MyntraApplication;
import com.jalrafen.armitage.Constants.TrackerType;
import com.jalrafen.armitage.Interfaces.LogReceiver;
import com.jalrafen.armitage.Interfaces.Trackable;
import com.jalrafen.armitage.Model.FPSData;

import org.jetbrains.annotations.NotNull;

public class UIFPSInvoker implements Trackable {
    private final Handler fpsTracker;
    private final int DELAY = 50;
    private LogReceiver<FPSData> logCollector = null;
    private final FpsDebugFrameCallback mFrameCallback;
    private final TrackerType type;
    private final Runnable logFps = new Runnable() {
        @Override
        public void run() {
            if (logCollector != null) {
                logCollector.onLog(type, new FPSData(System.currentTimeMillis(),
                        type == TrackerType.JSFps ? mFrameCallback.getJSFPS() : mFrameCallback.getFPS()));
            }
           // Reposts even without a collector, so the loop keeps running until stop removes it.
           fpsTracker.postDelayed(this, DELAY);
        }
    };

    public UIFPSInvoker(@NotNull TrackerType type) {
        ReactContext ctx = MyntraApplication.getInstance().getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
        mFrameCallback = new FpsDebugFrameCallback(ctx);
        this.type = type;
        fpsTracker = new Handler();
    }

    @Override
    public final void stop() {
        mFrameCallback.stop();
        fpsTracker.removeCallbacks(logFps);
    }

    public final void startTracking(){
        mFrameCallback.start();
        // Each call posts another chain; stop removes all pending posts of the runnable at once.
        fpsTracker.post(logFps);
    }

    public final void setLogCollector(LogReceiver<FPSData> collector) {
        logCollector = collector;
    }
}
