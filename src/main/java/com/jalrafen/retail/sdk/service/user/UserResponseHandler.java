/*
 * Forwards a User that has already been built to the ServiceCallback, and passes errors through
 * unchanged; it parses nothing and stores nothing.
 */
package com.jalrafen.retail.sdk.service.user;

import com.jalrafen.retail.sdk.model.User;
import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.exception.MyntraException;

public class UserResponseHandler extends ResponseHandler {
    final UserServiceFacade facade;
    final ServiceCallback callback;

    public UserResponseHandler(UserServiceFacade facade, ServiceCallback callback) {
        super();
        this.facade = facade;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(Object responseObject) {
        // The payload must be a User or null; any other type throws ClassCastException and the
        // callback is never reached.
        User user = (User) responseObject;
        callback.onSuccess(user);
    }

    @Override
    public final void onError(MyntraException error) {
        callback.onError(error);
    }
}
