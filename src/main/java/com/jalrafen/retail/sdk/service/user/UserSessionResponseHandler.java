/*
 * Handles a successful session response: it parses the JSON into a User, merges that into the
 * UserProfileManager singleton, clears the cart caches in both CartServiceFacade and CartService,
 * then passes the User on; errors go straight to the callback.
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
public class UserSessionResponseHandler extends ResponseHandler {
    final UserServiceFacade facade;
    final ServiceCallback callback;

    public UserSessionResponseHandler(UserServiceFacade facade, ServiceCallback callback) {
        super();
        this.facade = facade;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(Object responseObject) {
        // A non-JsonObject payload throws ClassCastException here, leaving the stored profile and
        // both carts untouched.
        JsonObject jsonObject = (JsonObject) responseObject;
        User user = ResponseTranslator.getInstance().parseUser(jsonObject);
        UserProfileManager.getInstance().mergeUser(user);
        CartServiceFacade.clear();
        CartService.clear();
        // Notifying the caller only after the merge and both clears means callback code sees the
        // updated profile and empty carts.
        callback.onSuccess(user);
    }

    @Override
    public final void onError(MyntraException error) {
        callback.onError(error);
    }
}
