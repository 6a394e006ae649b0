/*
 * Checks the active network through the connectivity service; a missing service or no active
 * network counts as unreachable.
 */
package com.jalrafen.android.misc;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Whether the device has a network to reach the servers over.
 */
public class Reachability {

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService may return null, which is treated like having no active network.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /**
     * Connected now.
     */
    public static boolean isConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * Connected, or about to be.
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Unlike isConnected, a network that is still connecting counts as available.
        return info != null && info.isConnectedOrConnecting();
    }

    public static boolean isNetworkingAvailable(Context context) {
        // Same answer as isNetworkAvailable.
        return isNetworkAvailable(context);
    }
}
