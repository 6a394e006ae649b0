/*
 * Turns a successful profile response from JSON into a User, merges it into the shared
 * UserProfileManager, empties both cart caches, then hands the User to the caller's
 * ServiceCallback; errors are forwarded unchanged.
 */
package com.jalrafen.retail.sdk.service.user;

import com.google.gson.JsonObject;
import com.jalrafen.retail.sdk.model.User;
import com.jalrafen.retail.sdk.service.ResponseTranslator;
import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.cart.CartServiceFacade;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.jalrafen.retail.sdk.service.impl.CartService;

// Stores the parsed user and clears the cached carts before notifying the callback
public class UserProfileResponseHandler extends ResponseHandler {
    final UserServiceFacade facade;
    final ServiceCallback callback;

    public UserProfileResponseHandler(UserServiceFacade facade, ServiceCallback callback) {
        super();
        this.facade = facade;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(Object responseObject) {
        // The success payload must be a JsonObject; any other type throws ClassCastException here,
        // before anything is stored or cleared.
        JsonObject jsonObject = (JsonObject) responseObject;
        User user = ResponseTranslator.getInstance().parseUser(jsonObject);
        UserProfileManager.getInstance().mergeUser(user);
        CartServiceFacade.clear();
        CartService.clear();
        // The callback runs last, so when it fires the merged profile is already stored and both
        // cart caches are empty.
        callback.onSuccess(user);
    }

    @Override
    public final void onError(MyntraException error) {
        callback.onError(error);
    }
}
