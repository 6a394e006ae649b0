/*
 * Reacts to a Firebase instance-ID refresh by wrapping a non-empty token in a new Installation
 * stamped with the current time, then passing the value to AppsFlyerLib. If Magasin holds no
 * installation yet, the record is queued; if it holds one with a different device token, it is
 * updated; an equal token leaves Magasin untouched.
 */
package com.jalrafen.android.notifications.services;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.jalrafen.android.analytics.external.AppPerformanceManager;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.platform.magasin.Installation;
import com.jalrafen.android.platform.magasin.Magasin;

import org.apache.commons.lang3.StringUtils;

public class MyntraFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "MyntraFirebaseInstanceIDService";

    @Override
    public final void onTokenRefresh() {
        AppPerformanceManager.getInstance().discardAppLaunchTrace();
        String registrationToken = FirebaseInstanceId.getInstance().e();
        L.logInfo("FCM Registration Token refreshed");
        // StringUtils.isEmpty treats null and an empty string alike, so either one skips every
        // Magasin write.
        if (!StringUtils.isEmpty(registrationToken)) {
            Installation installation = new Installation();
            installation.deviceToken = registrationToken;
            installation.deviceTokenLastModified = System.currentTimeMillis();
            if (Magasin.getInstance().getInstallation() == null) {
                Magasin.getInstance().queueInstallation(installation);
            } else if (!registrationToken.equals(Magasin.getInstance().getInstallation().deviceToken)) {
                Magasin.getInstance().updateInstallation(installation);
            }
        }
        // This call sits outside the emptiness check, so it runs even for a null or empty value.
        AppsFlyerLib.getInstance().b(getApplicationContext(), registrationToken);
    }

}
