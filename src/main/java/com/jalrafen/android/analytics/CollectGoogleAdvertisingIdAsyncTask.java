/*
 * Fetches the device's advertising ID on a background thread and, when it differs from the stored
 * one, saves it locally and pushes it to the Magasin installation record. The first block queries
 * Play Services. When Play Services is missing, it writes a false availability flag to the
 * "com.jalrafen.installation" preferences, and other failures are only logged. The second block
 * acts only on a fetched ID. It stores the ID with the limit-ad-tracking flag, then creates or
 * updates the installation.
 */
package com.jalrafen.android.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.misc.InstallationHelper;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.platform.magasin.Installation;
import com.jalrafen.android.platform.magasin.Magasin;
import com.jalrafen.retail.sdk.base.MyntraSDKApplication;

public class CollectGoogleAdvertisingIdAsyncTask extends AsyncTask<Void, Void, Void> {

    @Override
    protected Void doInBackground(Void... voids) {
        // Stays null whenever any catch branch runs, which makes the second block skip all of its
        // work.
        AdvertisingIdClient.Info adInfo = null;
        try {
            // This is a blocking call, which is why it runs inside doInBackground.
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(MyntraApplication.getInstance3());
        } catch (GooglePlayServicesRepairableException e) {
            // Google Play Services is available, but has not been updated to the latest version on the device.
        } catch (GooglePlayServicesNotAvailableException e) {
            // Google Play Services is not available; remember that in the installation preferences.
            try {
                // A failure while writing this flag is swallowed so the task still reaches the
                // second block, which then does nothing because adInfo is null.
                SharedPreferences pref = MyntraSDKApplication.getInstance2().getSharedPreferences("com.jalrafen.installation", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putBoolean("com.jalrafen.GOOGLE_PLAY_SERVICES_AVAILABLE", false);
                editor.apply();
            } catch (Exception e1) {
                // Ignore
            }
        } catch (Exception e) {
            L.logException(e);
        }

        try {
            // The comparison ignores case, so a stored "ABC" and a fetched "abc" count as the same
            // ID and nothing is updated.
            if (adInfo != null && !InstallationHelper.getInstance().getGoogleAdvertisingId().equalsIgnoreCase(adInfo.getId())) {
                InstallationHelper.getInstance().setGoogleAdvertisingId(adInfo.getId(), adInfo.isLimitAdTrackingEnabled());

                // Create or update the Magasin installation object.
                Installation magasinInstallation = new Installation();
                magasinInstallation.advertisingId = adInfo.getId();
                magasinInstallation.limitAdTracking = adInfo.isLimitAdTrackingEnabled();
                // Picks save when Magasin holds no installation yet and update otherwise, so the
                // record is created only once.
                if (Magasin.getInstance().getInstallation() == null) {
                    Magasin.getInstance().saveInstallation(magasinInstallation);
                } else {
                    Magasin.getInstance().updateInstallation(magasinInstallation);
                }
            }
        } catch (Exception e) {
            // Any failure while storing or syncing is only logged; nothing retries until the task
            // is run again.
            L.logException(e);
        }

        return null;
    }
}
