package com.jalrafen.stateprovider.connection;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a running average of the measured download bandwidth and the ConnectionQuality it falls
 * in, and tells registered listeners when that quality changes.
 */
public class ConnectionClassManager {

    /**
     * Upper bounds, in kilobits per second, of each quality from WORST to GOOD; anything faster is
     * EXCELLENT.
     */
    static final double WORST_BANDWIDTH = 50;
    static final double POOR_BANDWIDTH = 150;
    static final double MODERATE_BANDWIDTH = 550;
    static final double GOOD_BANDWIDTH = 2000;

    private final ExponentialGeometricAverage mDownloadBandwidth = new ExponentialGeometricAverage();
    private ConnectionQuality mCurrentQuality = ConnectionQuality.UNKNOWN;
    private final List<ConnectionClassStateChangeListener> mListeners = new ArrayList<>();

    public interface ConnectionClassStateChangeListener {
        void onConnectionQualityChanged(ConnectionQuality connectionQuality);
    }

    public static class ConnectionClassManagerHolder {
        public static final ConnectionClassManager instance = new ConnectionClassManager();
    }

    public static ConnectionClassManager getInstance() {
        return ConnectionClassManagerHolder.instance;
    }

    /**
     * Adds one sample: bytes downloaded over timeInMs milliseconds. Bytes per millisecond times 8
     * gives kilobits per second. Samples with no bytes or no time carry no speed and are dropped.
     */
    public void addBandwidth(long bytes, long timeInMs) {
        if (bytes <= 0 || timeInMs <= 0) {
            return;
        }
        ConnectionQuality quality;
        List<ConnectionClassStateChangeListener> listeners;
        synchronized (this) {
            mDownloadBandwidth.addValue(bytes * 8.0 / timeInMs);
            quality = qualityOf(mDownloadBandwidth.getValue());
            if (quality == mCurrentQuality) {
                return;
            }
            mCurrentQuality = quality;
            listeners = new ArrayList<>(mListeners);
        }
        for (ConnectionClassStateChangeListener listener : listeners) {
            listener.onConnectionQualityChanged(quality);
        }
    }

    /**
     * Returns the quality at the time of registering.
     */
    public synchronized ConnectionQuality register(ConnectionClassStateChangeListener listener) {
        if (listener != null) {
            mListeners.add(listener);
        }
        return mCurrentQuality;
    }

    public synchronized ConnectionQuality getCurrentBandwidthQuality() {
        return mCurrentQuality;
    }

    public ConnectionQuality getConnectionQuality() {
        return getCurrentBandwidthQuality();
    }

    /**
     * The averaged speed in kilobits per second; "-1.0" before any sample.
     */
    public synchronized String getConnectionSpeedInKbps() {
        return String.valueOf(mDownloadBandwidth.getValue());
    }

    private static ConnectionQuality qualityOf(double kbps) {
        if (kbps < 0) {
            return ConnectionQuality.UNKNOWN;
        } else if (kbps < WORST_BANDWIDTH) {
            return ConnectionQuality.WORST;
        } else if (kbps < POOR_BANDWIDTH) {
            return ConnectionQuality.POOR;
        } else if (kbps < MODERATE_BANDWIDTH) {
            return ConnectionQuality.MODERATE;
        } else if (kbps < GOOD_BANDWIDTH) {
            return ConnectionQuality.GOOD;
        }
        return ConnectionQuality.EXCELLENT;
    }
}
