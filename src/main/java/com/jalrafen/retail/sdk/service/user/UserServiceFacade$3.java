package com.jalrafen.retail.sdk.service.user;

import com.google.gson.JsonObject;
import com.jalrafen.retail.sdk.model.User;
import com.jalrafen.retail.sdk.service.ResponseTranslator;
import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.cart.CartServiceFacade;
import com.jalrafen.retail.sdk.service.exception.MyntraException;

/**
 * Takes the answer of a phone sign-in: the signed-in user becomes the current user and the
 * cart count is forgotten before the callback gets the user.
 */
public class UserServiceFacade$3 extends ResponseHandler<JsonObject> {

    public final UserServiceFacade facade;
    public final ServiceCallback callback;

    public UserServiceFacade$3(UserServiceFacade facade, ServiceCallback callback) {
        this.facade = facade;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(JsonObject response) {
        User user = ResponseTranslator.getInstance().parseUser(response);
        UserProfileManager.getInstance().updateUser(user);
        CartServiceFacade.getInstance().clearCartCount();
        callback.onSuccess(user);
    }

    @Override
    public final void onError(MyntraException exception) {
        callback.onError(exception);
    }
}
