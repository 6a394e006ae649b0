package com.jalrafen.android.intentservices;

import android.app.IntentService;
import android.content.Intent;

import com.jalrafen.android.helpers.WishlistHelper;
import com.jalrafen.retail.sdk.service.user.UserProfileManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import unnamed.CallbackAdapter;

public class WishListCartCacheUpdateService extends IntentService {

    public static final int INITIAL_STATE = 0;

    public WishListCartCacheUpdateService() {
        super(WishListCartCacheUpdateService.class.getName());
    }

    /**
     * Flag to know if syncing of wishlist is going on.
     * This is to avoid parallel syncing of wishlist,
     * if we get successive intents for sync.
     */
    public boolean isSyncing = false;

    @Override
    public final void onHandleIntent(Intent intent) {
        // The flag is cleared only in onDestroy. Any further intents handled before the service is
        // destroyed are ignored.
        if (!isSyncing) {
            isSyncing = true;
            // Logged-out users get no fetch, but the flag is still set. The fetch runs
            // asynchronously, so this method returns before it completes.
            if(!UserProfileManager.getInstance().isLoggedOut())
                WishlistHelper.INSTANCE.fetchWishlist()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new CallbackAdapter(4), new CallbackAdapter(5));
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        isSyncing = false;
    }
}
