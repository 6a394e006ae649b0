/*
 * Reports a forgot-password call to its callback: any successful reply becomes true, whatever its
 * body holds, and any failure is passed on unchanged.
 */
package com.jalrafen.retail.sdk.service.user;

import com.google.gson.JsonObject;
import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.exception.MyntraException;

/**
 * Takes the answer of a forgot-password request: the callback hears whether the reset was sent.
 */
public class UserServiceFacade$7 extends ResponseHandler<JsonObject> {

    public final UserServiceFacade facade;
    public final ServiceCallback<Boolean> callback;

    public UserServiceFacade$7(UserServiceFacade facade, ServiceCallback<Boolean> callback) {
        this.facade = facade;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(JsonObject response) {
        // The response is not read; reaching onSuccess is itself the sign that the reset went out.
        callback.onSuccess(Boolean.TRUE);
    }

    @Override
    public final void onError(MyntraException exception) {
        callback.onError(exception);
    }
}
