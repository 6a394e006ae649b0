/*
 * Adapts a feedback POST reply to a boolean callback: any success reports TRUE and ignores the
 * response body, while errors pass through unchanged.
 */
package com.jalrafen.retail.sdk.service.impl;

import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.jalrafen.retail.sdk.service.user.ResponseHandler;

class FeedbackService$1 extends ResponseHandler {


    /**
     * Raw type, so it takes Boolean.TRUE whatever its declared type parameter.
     */
    public final ServiceCallback callback;

    public FeedbackService$1(ServiceCallback callback) {
        super();
        this.callback = callback;
    }

    @Override
    public final void onSuccess(Object data) {
        callback.onSuccess(Boolean.TRUE);
    }

    @Override
    public final void onError(MyntraException error) {
        callback.onError(error);
    }
}
