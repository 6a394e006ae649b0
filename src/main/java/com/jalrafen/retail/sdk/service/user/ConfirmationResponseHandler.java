/*
 * Adapts a response handler to a ServiceCallback: errors pass through unchanged, and any
 * successful response is reported as the value true, so the caller learns only that the call
 * succeeded.
 */
package com.jalrafen.retail.sdk.service.user;

import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.exception.MyntraException;

public class ConfirmationResponseHandler extends ResponseHandler {
    final UserServiceFacade facade;
    final ServiceCallback callback;

    public ConfirmationResponseHandler(UserServiceFacade facade, ServiceCallback callback) {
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
        // The response payload is ignored; success is always signalled with the constant true.
        callback.onSuccess(true);
    }
}
