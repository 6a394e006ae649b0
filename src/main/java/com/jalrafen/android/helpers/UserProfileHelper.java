package com.jalrafen.android.helpers;

import com.jalrafen.retail.sdk.model.ProfilePictureUploadResponse;
import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.jalrafen.retail.sdk.service.impl.UserProfileService;

/**
 * Forwards upload results unchanged. callback must be assigned before a result arrives, or
 * forwarding throws NullPointerException.
 */
public class UserProfileHelper implements ServiceCallback<ProfilePictureUploadResponse> {
    private static final String TYPE_PROFILE_IMAGE = "IMAGE";
    private static final String TYPE_COVER_IMAGE = "COVER_IMAGE";

    public ServiceCallback<ProfilePictureUploadResponse> callback;
    public final UserProfileService userProfileService = new UserProfileService();

    @Override
    public final void onSuccess(ProfilePictureUploadResponse response) {
        callback.onSuccess(response);
    }

    @Override
    public final void onError(MyntraException e) {
        callback.onError(e);
    }
}
