/*
 * Fetches the left and right navigation menus through NavService and passes each result on to the
 * caller's callback. When the remote call fails, a bundled JSON file is read, parsed with Gson and
 * translated by ResponseTranslator, so the caller still gets a NavItem. The left menu's variant
 * name depends on the A/B store variant. The right menu's fallback file depends on whether the
 * user is a guest.
 */
package com.jalrafen.android.helpers;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.platform.abtest.MYNABTest;
import com.jalrafen.retail.sdk.base.MyntraSDKApplication;
import com.jalrafen.retail.sdk.model.nav.NavItem;
import com.jalrafen.retail.sdk.service.ResponseTranslator;
import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.jalrafen.retail.sdk.service.impl.NavService;
import com.jalrafen.retail.sdk.service.user.UserProfileManager;
import com.jalrafen.retail.sdk.utils.ResourceAccessHelper;

import java.io.IOException;

import org.apache.commons.lang3.StringUtils;

public class NavHelper {

    /**
     * One service instance per helper, shared by both fetch methods.
     */
    private final NavService navService = new NavService();

    public void fetchLeftNav(final ServiceCallback<NavItem> serviceCallback) {

        // The variant becomes "left-" plus the store variant when that value is non-empty; for
        // example, variant "b" gives "left-b", and null or "" leaves it as "left".
        String leftNavVariant = "left";
        if (StringUtils.isNotEmpty(MYNABTest.getStoreVariant())) {
            leftNavVariant = leftNavVariant + "-" + MYNABTest.getStoreVariant();
        }

        navService.fetchLeftNav(leftNavVariant, new ServiceCallback<NavItem>() {
            @Override
            public void onSuccess(NavItem object) {
                serviceCallback.onSuccess(object);
            }

            // The caller's onFailure runs only if reading the bundled file throws IOException, and
            // then it gets the original network exception, not the IO error.
            @Override
            public void onFailure(MyntraException exception) {
                // Fetch data from local
                try {
                    final String pageData = ResourceAccessHelper.getJsonData(MyntraSDKApplication.getCurrentInstance(), "left-nav.json");
                    // Only IOException is caught here, so any runtime exception thrown while
                    // parsing or translating leaves this callback without reaching
                    // serviceCallback.
                    JsonObject jsonObject = new JsonParser().parse(pageData).getAsJsonObject();
                    serviceCallback.onSuccess(ResponseTranslator.getSharedInstance().translateNav(jsonObject));
                } catch (IOException e) {
                    L.e(exception);
                    serviceCallback.onFailure(exception);
                }
            }
        });
    }

    public void fetchRightNav(final ServiceCallback<NavItem> serviceCallback) {
        navService.fetchRightNav(new ServiceCallback<NavItem>() {
            @Override
            public void onSuccess(NavItem object) {
                serviceCallback.onSuccess(object);
            }

            @Override
            public void onFailure(MyntraException exception) {
                // Fetch data from local
                try {
                    // The guest check runs at failure time, so it reflects the profile state when
                    // the network call fails, not when fetchRightNav was called.
                    if (UserProfileManager.getInstance().isGuest()) {
                        final String pageData = ResourceAccessHelper.getJsonData(MyntraSDKApplication.getCurrentInstance(), "right-nav-guest.json");
                        JsonObject jsonObject = new JsonParser().parse(pageData).getAsJsonObject();
                        serviceCallback.onSuccess(ResponseTranslator.getSharedInstance().translateNav(jsonObject));

                    } else {
                        final String pageData = ResourceAccessHelper.getJsonData(MyntraSDKApplication.getCurrentInstance(), "right-nav.json");
                        JsonObject jsonObject = new JsonParser().parse(pageData).getAsJsonObject();
                        serviceCallback.onSuccess(ResponseTranslator.getSharedInstance().translateNav(jsonObject));
                    }
                } catch (IOException e) {
                    // The exception logged and forwarded is the original network one; e is
                    // discarded.
                    L.e(exception);
                    serviceCallback.onFailure(exception);
                }
            }
        });
    }
}
