/*
 * Turns the active network into one label by checking, in order, whether it is connected, whether
 * it is Wi-Fi, whether it is another non-mobile transport, and then which generation its cellular
 * subtype belongs to.
 */
package com.jalrafen.mynaco.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Names the kind of the active network for the event's network payload.
 */
public class ConnectivityHelper {

    /**
     * "WIFI", "2G", "3G", "4G", "MOBILE" for another cellular kind, "OTHER" for other transports,
     * and "OFFLINE" when no network is connected.
     */
    public static String getConnectionType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both count as offline, the same as a network
        // that exists but is not connected.
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        if (info == null || !info.isConnected()) {
            return "OFFLINE";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        // Any transport other than Wi-Fi and mobile, such as Ethernet, stops here, so the subtype
        // below is only read for mobile networks.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return "OTHER";
        }
        // For example, an HSPA+ network reports NETWORK_TYPE_HSPAP and is labelled 3G, while NR
        // and any other subtype not listed fall to MOBILE.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            default:
                return "MOBILE";
        }
    }
}
