/*
 * Refreshes the user's session token on a background IntentService thread once the stored
 * last-refresh time is older than REFRESH_INTERVAL_TOKEN; otherwise it only posts
 * "userTokenRefresh" on RxBus. Guests get no refresh and no event. A successful refresh records
 * the time in private SharedPreferences, updates user info when the response carries a user, and
 * posts the same event. A 401 failure stores a "userSessionNotFound" event on the application
 * instance. getLastUpdatedTime reads the same preference.
 */
package com.jalrafen.android.helpers;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.jalrafen.android.MYNConstants;
import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.misc.E;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.misc.ParseUtils;
import com.jalrafen.android.platform.eventbus.GenericEvent;
import com.jalrafen.android.platform.eventbus.RxBus;
import com.jalrafen.android.platform.magasin.Magasin;
import com.jalrafen.retail.sdk.model.RefreshTokenResponse;
import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.jalrafen.retail.sdk.service.user.UserProfileManager;
import com.jalrafen.retail.sdk.service.user.UserServiceFacade;

public class BackgroundRefreshService extends IntentService {

    private static final String TAG = BackgroundRefreshService.class.getSimpleName();
    private static final String REFRESH_TOKEN = "com.jalrafen.android.refresh";

    public BackgroundRefreshService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Refresh token once the refresh interval has passed
        if (System.currentTimeMillis() - getLastUpdatedTime() > MYNConstants.Commons.REFRESH_INTERVAL_TOKEN) {
            load();
        } else {
            sendTokenRefreshEvent();
        }
    }

    private void sendTokenRefreshEvent() {
        RxBus.getSharedInstance().send(GenericEvent.ofName("userTokenRefresh"));
    }

    public void load() {
        // For a guest nothing happens, not even the refresh event, so listeners waiting on
        // "userTokenRefresh" are not notified.
        if (UserProfileManager.getInstance().isGuest()) {
            //do nothing
        } else {
            refreshSession();
        }
    }

    private void refreshSession() {
        UserServiceFacade.getInstance().refreshToken(new ServiceCallback<RefreshTokenResponse>() {
            @Override
            public void onSuccess(RefreshTokenResponse refreshTokenResponse) {
                try {
                    SharedPreferences settings = MyntraApplication.getCurrentInstance().getSharedPreferences(REFRESH_TOKEN, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();
                    // The timestamp is saved before the user info update, so an exception in
                    // ParseUtils or Magasin still counts the refresh as done. It also skips
                    // sendTokenRefreshEvent, because the catch only logs.
                    editor.putLong("lastUpdated-token", (System.currentTimeMillis()));
                    editor.apply();
                    if (refreshTokenResponse != null && refreshTokenResponse.user != null) {

                        ParseUtils.updateUserInfo();
                        Magasin.updateUserInfo();
                    }
                    sendTokenRefreshEvent();
                } catch (Exception e) {
                    L.e(e);
                }

                L.d("Updated");
            }

            @Override
            public void onFailure(MyntraException e) {
                E.trackError("refresh-token-fail", e);
                // Only a 401 code in the meta info sets the expired-session flag; other failures
                // are tracked and otherwise ignored.
                if (e.getMetaInfo() != null && e.getMetaInfo().getCode().intValue() == 401) {
                    L.d("User Session not Found");
                    MyntraApplication.getInstance().mExpiredSessionFlag = (GenericEvent.ofName("userSessionNotFound"));
                }
            }
        });
    }

    /**
     * Returns 0 when the key is absent or when reading the preferences throws, which makes the
     * next onHandleIntent refresh.
     */
    public static Long getLastUpdatedTime() {
        Long lastUpdated = 0L;
        try {
            SharedPreferences settings = MyntraApplication.getCurrentInstance().getSharedPreferences(REFRESH_TOKEN, Context.MODE_PRIVATE);
            lastUpdated = settings.getLong("lastUpdated-token", 0);
        } catch (Exception ignored) {
        }
        return lastUpdated;
    }

}
