/*
 * Loads a landing-page layout, answering from the default cache when a stored JSON parses into a
 * Layout and otherwise fetching it from the network. A network response is parsed, cached only
 * when parsing succeeds, and then reported to the caller. The instance doubles as its own response
 * handler: its onSuccess and onFailure read the shared key and serviceCallback fields, which the
 * per-request inner handler sets just before delegating to them.
 */
package com.jalrafen.retail.sdk.service.impl;

import android.util.Log;

import com.google.gson.JsonObject;
import com.jalrafen.retail.sdk.CacheHelper;
import com.jalrafen.retail.sdk.constants.CacheDuration;
import com.jalrafen.retail.sdk.model.landingpage.Layout;
import com.jalrafen.retail.sdk.network.api.MyntraAPI;
import com.jalrafen.retail.sdk.network.utils.MYNConnectionUtils;
import com.jalrafen.retail.sdk.service.LayoutResponseParser;
import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.jalrafen.retail.sdk.service.user.ResponseHandler;

/**
 * Each network request gets its own callback, which restores key and serviceCallback for that
 * request before the response is handled, so overlapping fetches each answer their own caller.
 */
public class LandingPageService extends ResponseHandler<JsonObject> {

    private MyntraAPI.LandingPages landingPageAPI = null;
    private ServiceCallback<Layout> serviceCallback;
    /**
     * Prefix for cache keys; page "home" becomes the key "shop-page-home".
     */
    private String KEY_SUFFIX = "shop-page-";
    /**
     * Read by onSuccess as the cache key to write; assigned at the start of each fetch and
     * assigned again by the inner handler when its response arrives.
     */
    private String key = null;

    public LandingPageService() {
        this.landingPageAPI = MYNConnectionUtils.envDefault()
                .build(MyntraAPI.LandingPages.class);
    }

    public void fetchLandingPage(String page, ServiceCallback<Layout> serviceCallback) {
        // Delegates with a null referer, which is passed to the API call unchanged.
        fetchLandingPage(page, null, serviceCallback);
    }

    public void fetchLandingPage(String page, String referer, ServiceCallback<Layout> serviceCallback) {
        key = KEY_SUFFIX + page;
        JsonObject jsonObject = CacheHelper.defaultCache().fetch(key);
        if (jsonObject != null) {
            Log.d("CCC", "Receiving from Cache :: " + key);
            LayoutResponseParser layoutResponseParser = new LayoutResponseParser();
            Layout landingScreenLayout = layoutResponseParser.translateLandingPageResult(jsonObject);
            // A cached entry that does not parse into a Layout falls through to the network fetch
            // instead of being reported as a failure.
            if (landingScreenLayout != null) {
                // A cache hit is answered before this method returns, and the serviceCallback
                // field is left untouched.
                serviceCallback.onSuccess(landingScreenLayout);
                return;
            }
        }

        Log.d("CCC", "Not from Cache :: " + key);
        this.serviceCallback = serviceCallback;
        // Final copies of this request's key and callback, because a later fetch may overwrite
        // both fields before this response arrives.
        final String requestKey = key;
        final ServiceCallback<Layout> requestCallback = serviceCallback;
        landingPageAPI.fetchLandingPage(page,referer).enqueue(new ResponseHandler<JsonObject>() {
            @Override
            public void onSuccess(JsonObject result) {
                LandingPageService.this.key = requestKey;
                LandingPageService.this.serviceCallback = requestCallback;
                LandingPageService.this.onSuccess(result);
            }

            @Override
            public void onFailure(MyntraException e) {
                LandingPageService.this.key = requestKey;
                LandingPageService.this.serviceCallback = requestCallback;
                LandingPageService.this.onFailure(e);
            }
        });
    }

    @Override
    public void onSuccess(JsonObject result) {
        LayoutResponseParser layoutResponseParser = new LayoutResponseParser();
        Layout landingScreenLayout = layoutResponseParser.translateLandingPageResult(result);

        // Only a response that parses is cached, so an unparseable one is fetched again next time;
        // the failure text comes from the parser.
        if (landingScreenLayout != null) {
            CacheHelper.defaultCache().write(key, result, CacheDuration.LANDING_PAGE);
            this.serviceCallback.onSuccess(landingScreenLayout);
        } else {
            this.serviceCallback.onFailure(new MyntraException(layoutResponseParser.getExceptionMessage()));
        }
    }

    @Override
    public void onFailure(MyntraException e) {
        // Uses whichever callback is in the field, which the inner handler has set for this
        // request just before calling in.
        this.serviceCallback.onFailure(e);
    }
}
