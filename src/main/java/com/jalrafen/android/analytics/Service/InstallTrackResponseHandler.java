/*
 * Callback for the install tracking request that discards a successful body and only logs a
 * failure with a context message.
 */
package com.jalrafen.android.analytics.Service;

import com.jalrafen.android.misc.L;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.jalrafen.retail.sdk.service.user.ResponseHandler;

public class InstallTrackResponseHandler extends ResponseHandler {

    final InstallTrackService service;

    public InstallTrackResponseHandler(InstallTrackService service) {
        this.service = service;
    }

    @Override
    public final void onSuccess(Object body) {
        // Do Nothing
    }

    @Override
    public final void onError(MyntraException exception) {
        L.logErrorWithContext(exception, "error while calling fb install tracking api");
    }
}
