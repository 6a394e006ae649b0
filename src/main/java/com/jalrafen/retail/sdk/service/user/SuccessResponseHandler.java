/*
 * Passes errors through to the ServiceCallback unchanged and turns any successful response into a
 * plain true, so the caller receives no response data.
 */
package com.jalrafen.retail.sdk.service.user;

import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.exception.MyntraException;

public class SuccessResponseHandler extends ResponseHandler {
    final UserServiceFacade facade;
    final ServiceCallback callback;

    public SuccessResponseHandler(UserServiceFacade facade, ServiceCallback callback) {
        super();
        this.facade = facade;
        this.callback = callback;
    }

    @Override
    public final void onError(MyntraException error) {
        callback.onError(error);
    }

    @Override
    public final void onSuccess(Object responseObject) {
        // Whatever object arrives, including null, is dropped and the callback receives true.
        callback.onSuccess(true);
    }
}
