/*
 * Loads navigation trees over the default cache: any cached JSON, even expired, goes to the caller
 * at once, and a network refresh runs when the cache reports one is due. Once a cached copy has
 * been delivered, the refresh only rewrites the cache and the caller hears nothing more, so each
 * call yields at most one callback. Left nav is keyed per variant; right nav is keyed and
 * requested by whether the user is a guest.
 */
package com.jalrafen.retail.sdk.service.impl;

import com.google.gson.JsonObject;
import com.jalrafen.retail.sdk.CacheHelper;
import com.jalrafen.retail.sdk.constants.CacheDuration;
import com.jalrafen.retail.sdk.model.nav.NavItem;
import com.jalrafen.retail.sdk.network.api.MyntraAPI;
import com.jalrafen.retail.sdk.network.utils.MYNConnectionUtils;
import com.jalrafen.retail.sdk.service.ResponseTranslator;
import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.jalrafen.retail.sdk.service.user.ResponseHandler;
import com.jalrafen.retail.sdk.service.user.UserProfileManager;

public class NavService {

    private static final String LEFT_NAV = "left-nav";
    private static final String RIGHT_NAV = "right-nav";
    private MyntraAPI.Nav navAPI = null;

    public NavService() {
        this.navAPI = MYNConnectionUtils.envDefault()
                .build(MyntraAPI.Nav.class);
    }

    public void fetchLeftNav(String variant, ServiceCallback<NavItem> serviceCallback) {
        final CacheHelper cacheHelper = CacheHelper.defaultCache();
        // Variant "men" gives the key "left-nav-men".
        final String leftKey = LEFT_NAV + "-" + variant;
        // Returns entries even after they expire, so stale data can be shown while a refresh runs.
        JsonObject jsonObject = cacheHelper.fetchEvenIfExpired(leftKey);
        if (jsonObject != null) {
            serviceCallback.onSuccess(ResponseTranslator.getSharedInstance().translateNav(jsonObject));
            // Cleared so that the refresh below does not report a second time.
            serviceCallback = null;
        }
        // Checked whether or not the cache hit; if the entry is absent and no fetch is due, the
        // caller receives no callback.
        if (cacheHelper.requiresFetch(leftKey)) {
            // Captured as final for the anonymous handler; it is null when the cached copy has
            // already been delivered.
            final ServiceCallback<NavItem> finalServiceCallback = serviceCallback;
            navAPI.fetchNav(variant).enqueue(new ResponseHandler<JsonObject>() {
                @Override
                public void onSuccess(JsonObject result) {
                    // A null body is reported as a failure only when the caller is still waiting,
                    // and the cache is left as it was.
                    if (result == null) {
                        if (finalServiceCallback != null) {
                            finalServiceCallback.onFailure(new MyntraException("response is null"));
                        }
                    } else {
                        // The cache is written even when no caller waits, so the next call sees
                        // the fresh tree.
                        cacheHelper.write(leftKey, result, CacheDuration.LEFT_NAV);
                        if (finalServiceCallback != null) {
                            finalServiceCallback.onSuccess(ResponseTranslator.getSharedInstance().translateNav(result));
                        }
                    }
                }

                @Override
                public void onFailure(MyntraException e) {
                    if (finalServiceCallback != null) {
                        finalServiceCallback.onFailure(e);
                    }
                }
            });
        }
    }

    public void fetchRightNav(ServiceCallback<NavItem> serviceCallback) {

        // Guests use "right-nav-guest"; all other users use "right-nav".
        String key = RIGHT_NAV;
        if (UserProfileManager.getInstance().isGuest())
            key += "-guest";
        final String finalKey = key;
        final CacheHelper cacheHelper = CacheHelper.defaultCache();
        JsonObject jsonObject = cacheHelper.fetchEvenIfExpired(key);
        if (jsonObject != null) {
            serviceCallback.onSuccess(ResponseTranslator.getSharedInstance().translateNav(jsonObject));
            // Unlike the left nav, requiresFetch is consulted only after a hit; on a miss the
            // method always goes to the network.
            if (!cacheHelper.requiresFetch(finalKey))
                return;
            serviceCallback = null;
        }
        final ServiceCallback<NavItem> finalServiceCallback = serviceCallback;
        // The endpoint name follows the same guest check as the key: "right.guest" for guests,
        // "right" otherwise.
        navAPI.fetchNav("right" + (UserProfileManager.getInstance().isGuest() ? ".guest" : "")).enqueue(new ResponseHandler<JsonObject>() {
            @Override
            public void onSuccess(JsonObject result) {
                if (result == null) {
                    if (finalServiceCallback != null) {
                        finalServiceCallback.onFailure(new MyntraException("response is null"));
                    }
                } else {
                    // Written under the key chosen before the request, even if the caller was
                    // already answered from cache.
                    cacheHelper.write(finalKey, result, CacheDuration.RIGHT_NAV);
                    if (finalServiceCallback != null) {
                        finalServiceCallback.onSuccess(ResponseTranslator.getSharedInstance().translateNav(result));
                    }
                }
            }

            @Override
            public void onFailure(MyntraException e) {
                if (finalServiceCallback != null) {
                    finalServiceCallback.onFailure(e);
                }
            }
        });
    }
}
