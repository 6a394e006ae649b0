/*
 * Loads the profile-and-more page layout. It answers from the cache under "profile-more-page" when
 * the cached JSON still parses into a Layout, and fetches from the API otherwise. The service is
 * itself the Retrofit handler: fetchProfileAndMorePage stores the helper in serviceCallback before
 * enqueueing, and onSuccess/onError report to it. A second fetch before the first returns
 * therefore replaces the callback. parseLayout saves meta tokens from every reply it reads, cached
 * or fresh.
 */
package com.jalrafen.retail.sdk.service.impl;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jalrafen.android.helpers.ProfileHelper;
import com.jalrafen.retail.sdk.CacheHelper;
import com.jalrafen.retail.sdk.constants.CacheDuration;
import com.jalrafen.retail.sdk.model.landingpage.Layout;
import com.jalrafen.retail.sdk.network.api.MyntraAPI;
import com.jalrafen.retail.sdk.network.utils.MYNConnectionUtils;
import com.jalrafen.retail.sdk.service.LayoutResponseParser;
import com.jalrafen.retail.sdk.service.ResponseTranslator;
import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.jalrafen.retail.sdk.service.user.ResponseHandler;

public class ProfileAndMorePageService extends ResponseHandler {

    private String key = "profile-more-page";

    private ServiceCallback<Layout> serviceCallback;

    private MyntraAPI.ProfilePagesAPI profilePagesAPI;

    public ProfileAndMorePageService() {
        profilePagesAPI = MYNConnectionUtils.createDefault().createApi(MyntraAPI.ProfilePagesAPI.class);
    }

    /**
     * Returns null for a null input, a missing or JSON-null "data" member, or a populate failure.
     * Only the last case records the exception message in parser.errorMessage.
     */
    public static Layout parseLayout(LayoutResponseParser parser, JsonObject jsonObject) {
        if (jsonObject == null) return null;

        if (null == parser) {
            parser = new LayoutResponseParser();
        }

        // Runs before the data check, so tokens are saved even when the reply has no layout.
        ResponseTranslator.getInstance().saveTokensFromMeta(jsonObject);

        JsonElement dataElement = jsonObject.get("data");
        JsonObject dataObject = dataElement == null || dataElement.isJsonNull() ? null : dataElement.getAsJsonObject();
        if (dataObject == null || dataObject.isJsonNull()) {
            return null;
        }
        try {
            Layout layout = new Layout();
            LayoutResponseParser.populateLayout(dataObject, layout);
            return layout;
        } catch (Exception e) {
            parser.errorMessage = e.getMessage();
        }
        return null;
    }

    @Override
    public final void onSuccess(Object result) {
        JsonObject data = (JsonObject) result;
        LayoutResponseParser layoutParser = new LayoutResponseParser();
        Layout layout = parseLayout(layoutParser, data);
        if (layout != null) {
            CacheHelper cacheHelper = CacheHelper.getInstance();
            // Only a reply that parsed into a Layout is cached, so a bad reply never becomes a
            // cache hit.
            cacheHelper.put(key, data, CacheDuration.PROFILE_AND_MORE_PAGE);
            serviceCallback.onSuccess(layout);
        } else {
            // errorMessage stays null when parsing stopped before populateLayout, for example a
            // reply without data, so this exception then has no message.
            serviceCallback.onError(new MyntraException(layoutParser.errorMessage));
        }
    }

    @Override
    public final void onError(MyntraException error) {
        serviceCallback.onError(error);
    }

    public final void fetchProfileAndMorePage(ProfileHelper helper) {
        CacheHelper cacheHelper = CacheHelper.getInstance();
        JsonObject jsonObject = cacheHelper.get(key);
        if (jsonObject != null) {
            // A cached entry that no longer parses falls through to a network fetch.
            Layout layout = parseLayout(null, jsonObject);
            if (layout != null) {
                helper.onSuccess(layout);
                return;
            }
        }

        // This must be set before enqueue, since onSuccess and onError read it.
        serviceCallback = helper;
        profilePagesAPI.getProfilePagesLayout().enqueue(this);
    }
}
