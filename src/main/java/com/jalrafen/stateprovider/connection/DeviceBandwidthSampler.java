package com.jalrafen.stateprovider.connection;

import android.net.TrafficStats;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

/**
 * While at least one caller is sampling, reads the device's received byte count once a second on
 * its own thread and hands each difference to the ConnectionClassManager.
 */
public class DeviceBandwidthSampler {

    private static final int MSG_SAMPLE = 1;
    private static final long SAMPLE_INTERVAL_MS = 1000;

    private final ConnectionClassManager mConnectionClassManager;
    private final Handler mHandler;
    private int mSamplingCounter;
    private long mPreviousBytes = -1;
    private long mLastTimeReading;

    public static class DeviceBandwidthSamplerHolder {
        public static final DeviceBandwidthSampler instance =
                new DeviceBandwidthSampler(ConnectionClassManager.getInstance());
    }

    private DeviceBandwidthSampler(ConnectionClassManager connectionClassManager) {
        mConnectionClassManager = connectionClassManager;
        HandlerThread thread = new HandlerThread("BandwidthSampler");
        thread.start();
        mHandler = new SamplingHandler(thread.getLooper());
    }

    /**
     * Calls nest: sampling runs from the first start to the matching last stop.
     */
    public synchronized void startSampling() {
        if (mSamplingCounter++ == 0) {
            mHandler.sendEmptyMessage(MSG_SAMPLE);
        }
    }

    /**
     * A stop without a start is ignored. The last stop takes one final reading.
     */
    public synchronized void stopSampling() {
        if (mSamplingCounter == 0) {
            return;
        }
        if (--mSamplingCounter == 0) {
            mHandler.removeMessages(MSG_SAMPLE);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    addSample();
                    mPreviousBytes = -1;
                }
            });
        }
    }

    /**
     * Runs on the sampling thread only. The first reading of a run only sets the baseline.
     */
    private void addSample() {
        long bytes = TrafficStats.getTotalRxBytes();
        if (bytes == TrafficStats.UNSUPPORTED) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        if (mPreviousBytes >= 0) {
            mConnectionClassManager.addBandwidth(bytes - mPreviousBytes, now - mLastTimeReading);
        }
        mPreviousBytes = bytes;
        mLastTimeReading = now;
    }

    private class SamplingHandler extends Handler {
        SamplingHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_SAMPLE) {
                addSample();
                sendEmptyMessageDelayed(MSG_SAMPLE, SAMPLE_INTERVAL_MS);
            }
        }
    }
}
