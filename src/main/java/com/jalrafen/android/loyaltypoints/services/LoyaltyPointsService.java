/*
 * Refreshes the cached loyalty points in shared preferences from the network, at most once per
 * cache window unless forced, and only for a logged-in user. A single lazily created instance
 * holds an in-progress flag that blocks overlapping requests. The flag is set before the
 * asynchronous call and cleared in the success, error and synchronous-failure paths. A successful
 * response stores both the points and the fetch time, and that stored time drives the next
 * staleness check.
 */
package com.jalrafen.android.loyaltypoints.services;

import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.commons.utils.SharedPreferenceHelper;
import com.jalrafen.android.loyaltypoints.models.LoyaltyPoints;
import com.jalrafen.android.loyaltypoints.network.LoyaltyPointsAPI;
import com.jalrafen.android.misc.L;
import com.jalrafen.retail.sdk.network.utils.MYNConnectionUtils;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.jalrafen.retail.sdk.service.user.ResponseHandler;
import com.jalrafen.retail.sdk.service.user.UserProfileManager;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;

public class LoyaltyPointsService {
    private static final String TAG = "LoyaltyPointsService";
    private static final String CONFIG_CACHE_DURATION = "MFU_CONFIG_CACHE_DURATION";
    private static LoyaltyPointsService sharedInstance;

    /**
     * True from just before a request is built until its callback or a thrown exception clears it;
     * while true, refreshPoints returns at once.
     */
    private boolean callInProgress;

    private LoyaltyPointsService() {
    }

    public static synchronized LoyaltyPointsService getInstance() {
        if (sharedInstance == null) {
            sharedInstance = new LoyaltyPointsService();
        }
        return sharedInstance;
    }

    public final void refreshPoints(boolean forceFetch) {
        if (UserProfileManager.getInstance().isLoggedOut() || callInProgress) return;
        long lastUpdatedTime = SharedPreferenceHelper.getLong("com.jalrafen.android", "LOYALTY_POINTS_LAST_UPDATED", 0);
        long cacheDuration = SharedPreferenceHelper.getLong("com.jalrafen.android", CONFIG_CACHE_DURATION, TimeUnit.MINUTES.toMillis(30));
        // Example: with the default 30-minute window (1,800,000 ms) and a last update 10 minutes
        // ago, the elapsed 600,000 ms is within the window, so the call returns; a stored time of
        // 0 (never fetched) makes the elapsed time huge and triggers a fetch.
        if (!forceFetch && new Date().getTime() - lastUpdatedTime <= cacheDuration) {
            return;
        }
        try {
            callInProgress = true;
            LoyaltyPointsAPI.Points mfuConfigAPI = new MYNConnectionUtils(
                    Configurator.getInstance().baseAPIfyUrl).createApi(LoyaltyPointsAPI.Points.class);
            Call<LoyaltyPoints>  mfuConfigCall = mfuConfigAPI.getPoints();
            mfuConfigCall.enqueue(new ResponseHandler<LoyaltyPoints>() {
                @Override
                public final void onSuccess(LoyaltyPoints loyaltyPoints) {
                    callInProgress = false;
                    // A null body or a negative count is dropped without touching the timestamp,
                    // so the next refresh fetches again instead of waiting out the window.
                    if (loyaltyPoints != null && loyaltyPoints.activePoints >= 0) {
                        SharedPreferenceHelper.putInt("com.jalrafen.android", "LOYALTY_POINTS", loyaltyPoints.activePoints);
                        SharedPreferenceHelper.putLong("com.jalrafen.android", "LOYALTY_POINTS_LAST_UPDATED", new Date().getTime());
                    }
                }

                @Override
                public final void onError(MyntraException exception) {
                    callInProgress = false;
                    L.logThrowable(exception);
                }
            });
        } catch (Exception exception) {
            // Clearing the flag here matters: without it, a failure while building or enqueuing
            // the call would block every later refresh.
            callInProgress = false;
            L.logThrowable(exception);
        }

    }
}
