/*
 * Tracks network connection quality through one process-wide Connection held by ConnectionHolder
 * and created on first use. The constructor takes the shared ConnectionClassManager and
 * DeviceBandwidthSampler instances and registers a listener that copies each reported quality into
 * mConnectionQuality, which starts as UNKNOWN. The static network-info lookups need a context
 * stored earlier through AppstateProvider.getConnection.
 */
package com.jalrafen.stateprovider.connection;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jalrafen.stateprovider.AppstateProvider;

public class Connection {
    public DeviceBandwidthSampler mDeviceBandwidthSampler;
    public ConnectionClassManager mConnectionClassManager;
    public ConnectionQuality mConnectionQuality = ConnectionQuality.UNKNOWN;
    public ConnectionChangedListener mListener;

    public Connection () {
        mConnectionClassManager = ConnectionClassManager.ConnectionClassManagerHolder.instance;
        mDeviceBandwidthSampler = DeviceBandwidthSampler.DeviceBandwidthSamplerHolder.instance;
        if (mListener == null) {
            mListener = new ConnectionChangedListener();
        }
        mConnectionClassManager.register(mListener).name();
    }

    /**
     * An inner class, so each listener writes into the Connection that created it.
     */
    public class ConnectionChangedListener implements ConnectionClassManager.ConnectionClassStateChangeListener {
        @Override
        public final void onConnectionQualityChanged (final ConnectionQuality connectionQuality) {
            mConnectionQuality = connectionQuality;
            connectionQuality.name();
            connectionQuality.name();
            connectionQuality.ordinal();
        }
    }

    public static Connection getInstance () {
        return ConnectionHolder.instance;
    }

    /**
     * The JVM initialises the holder class on first access, so the single instance is created
     * lazily and only once, without locking.
     */
    public static class ConnectionHolder {
        public static final Connection instance = new Connection();
    }

    public static NetworkInfo getActiveNetworkInfo2() {
        NetworkInfo netInfo = null;
        Context context;
        context = AppstateProvider.getContext();
        // Returns null when AppstateProvider has no context stored yet; otherwise returns what
        // ConnectivityManager reports, which is null when no network is active.
        if (context == null) return null;
        ConnectivityManager connectivityManager =  (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        netInfo = connectivityManager.getActiveNetworkInfo();
        return netInfo;
    }

    /**
     * The form CloudinaryUtils and BeaconService call.
     */
    public static NetworkInfo getActiveNetworkInfo() {
        return getActiveNetworkInfo2();
    }
}
