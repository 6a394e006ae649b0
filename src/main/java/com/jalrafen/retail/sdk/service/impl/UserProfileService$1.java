/*
 * Handles the reply of a profile-picture upload. The UserProfileHelper passed in acts as the
 * callback: it receives a ProfilePictureUploadResponse on success, or the MyntraException
 * unchanged on failure.
 */
package com.jalrafen.retail.sdk.service.impl;

import com.google.gson.JsonObject;
import com.jalrafen.android.helpers.UserProfileHelper;
import com.jalrafen.retail.sdk.model.ProfilePictureUploadResponse;
import com.jalrafen.retail.sdk.service.ResponseTranslator;
import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.jalrafen.retail.sdk.service.user.ResponseHandler;

class UserProfileService$1 extends ResponseHandler {


    public final ServiceCallback callback;

    public UserProfileService$1(UserProfileHelper helper) {
        super();
        // UserProfileHelper is assigned as a ServiceCallback, so both outcomes go straight to the
        // helper.
        callback = helper;
    }

    /**
     * Translates the JSON response into a {@link ProfilePictureUploadResponse}.
     */
    @Override
    public final void onSuccess(Object data) {
        // A reply that is not a JsonObject throws ClassCastException before the helper is called.
        JsonObject result = (JsonObject) data;
        ProfilePictureUploadResponse response = ResponseTranslator.getInstance().parseProfilePictureUploadResponse(result);
        callback.onSuccess(response);
    }

    @Override
    public final void onError(MyntraException error) {
        callback.onError(error);
    }
}
