/*
 * Adds a style to the wish list and delivers the translated WishListResult or error to a callback,
 * with this instance acting as its own response handler.
 */
package com.jalrafen.retail.sdk.service.impl;

import com.google.gson.JsonObject;
import com.jalrafen.retail.sdk.model.WishListResult;
import com.jalrafen.retail.sdk.network.api.MyntraAPI;
import com.jalrafen.retail.sdk.network.dto.WishListRequestDTO;
import com.jalrafen.retail.sdk.network.utils.MYNConnectionUtils;
import com.jalrafen.retail.sdk.service.ResponseTranslator;
import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.jalrafen.retail.sdk.service.user.ResponseHandler;

public class WishListService extends ResponseHandler<JsonObject> {

    private MyntraAPI.WishList wishListAPI;
    private ServiceCallback<WishListResult> serviceCallback;

    public WishListService() {
        wishListAPI = MYNConnectionUtils.envDefault().build(MyntraAPI.WishList.class);
    }

    /**
     * onSuccess and onFailure read the callback from this field at response time, so it must be
     * set before enqueueing, and a later call on the same instance replaces it for any response
     * still pending.
     */
    public void addItemToWishList(Number styleId, String referer, ServiceCallback<WishListResult> serviceCallback) {
        this.serviceCallback = serviceCallback;
        wishListAPI.addItemToWishList(new WishListRequestDTO(styleId), referer).enqueue(WishListService.this);
    }

    public void clearWishListCache() {
    }

    @Override
    public void onSuccess(JsonObject result) {
        serviceCallback.onSuccess(ResponseTranslator.getSharedInstance().translateWishListDetail(result));
    }

    @Override
    public void onFailure(MyntraException e) {
        serviceCallback.onFailure(e);
    }
}
