/*
 * Resets or refreshes the stored credit value. When the user is logged out or credit caching is
 * off, it writes 0 to shared preferences and stops; otherwise it asks the service to refresh once
 * the stored timestamp is older than the configured window, or whenever forced. refreshCredits is
 * static and uses no instance state.
 */
package com.jalrafen.android.myntracredit;

import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.commons.utils.SharedPreferenceHelper;
import com.jalrafen.retail.sdk.service.myntracredit.MyntraCreditService;
import com.jalrafen.retail.sdk.service.user.UserProfileManager;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public class MyntraCreditManager {

    private static MyntraCreditManager sharedInstance;

    private MyntraCreditManager() {
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public synchronized static MyntraCreditManager getInstance() {
        if (sharedInstance == null) {
            sharedInstance = new MyntraCreditManager();
        }
        return sharedInstance;
    }


    public static void refreshCredits(boolean forcedRefresh){
        UserProfileManager userProfileManager = UserProfileManager.getInstance();
        if (userProfileManager.isLoggedOut() ||
                !Configurator.getInstance().cacheMyntraCredit) {
            SharedPreferenceHelper.putInt("com.jalrafen.android", "MYNTRA_CREDIT", 0);
            return;
        }

        // Cache duration is configured in minutes; falls back to 30 minutes when unset
        long cacheDuration = Configurator.getInstance().myntraCreditCacheDuration;
        // For example, 10 gives 600000 ms, while 0 or a negative value gives 1800000 ms.
        long durationInMillis = cacheDuration > 0 ?
                TimeUnit.MINUTES.toMillis(cacheDuration) : TimeUnit.MINUTES.toMillis(30);

        // A missing timestamp reads as 0, so without a stored update time the elapsed time exceeds
        // any window and a refresh runs.
        long lastUpdatedTime = SharedPreferenceHelper.getLong("com.jalrafen.android", "MYNTRA_CREDITS_LAST_UPDATED", 0);
        long currentTime = new Date().getTime();

        if (forcedRefresh || (currentTime - lastUpdatedTime) > durationInMillis) {
            new MyntraCreditService().refreshCredits();
        }

    }

}
