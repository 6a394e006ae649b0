package com.miui.referrer.api;

/**
 * Stands in for the listener of the Xiaomi GetApps install-referrer library (com.miui.referrer,
 * not served), which AppsFlyer uses only when that library is present. Only this interface stands
 * here, so that the JVM can load AppsFlyer's listener class (Android loads it lazily); the library
 * itself (GetAppsReferrerClient) stays absent, as on a device without it, and AppsFlyer skips it.
 */
public interface GetAppsReferrerStateListener {

    void onGetAppsReferrerSetupFinished(int responseCode);

    void onGetAppsServiceDisconnected();
}
