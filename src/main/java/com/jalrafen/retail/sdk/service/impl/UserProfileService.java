package com.jalrafen.retail.sdk.service.impl;

import com.jalrafen.android.helpers.UserProfileHelper;
import com.jalrafen.retail.sdk.network.api.MyntraAPI;
import com.jalrafen.retail.sdk.network.utils.MYNConnectionUtils;

import okhttp3.MultipartBody;
import okhttp3.RequestBody$Companion$toRequestBody$3;

public class UserProfileService {
    private MyntraAPI.UserProfile userProfileAPISecure = null;

    public UserProfileService() {
        userProfileAPISecure = MYNConnectionUtils.createDefault().createApi(MyntraAPI.UserProfile.class);
    }

    /**
     * Both parts are passed to the API unchanged; the helper receives the translated result or the
     * error.
     */
    public final void uploadProfilePicture(MultipartBody.Part photo, RequestBody$Companion$toRequestBody$3 file, UserProfileHelper helper) {
        userProfileAPISecure.uploadProfilePicture(photo, file).W(new UserProfileService$1(helper));
    }
}
