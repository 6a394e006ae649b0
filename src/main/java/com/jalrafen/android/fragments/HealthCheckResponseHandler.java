/*
 * Receives the results of health-check calls sent by the curtain dialog and its reload timer; on
 * success the data is cast to a Gson JsonObject.
 */
package com.jalrafen.android.fragments;

import com.google.gson.JsonObject;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.jalrafen.retail.sdk.service.user.ResponseHandler;

class HealthCheckResponseHandler extends ResponseHandler {

    @Override
    public void onSuccess(Object data) {
        final JsonObject response = (JsonObject) data;
    }

    @Override
    public void onError(MyntraException e) {
    }
}
