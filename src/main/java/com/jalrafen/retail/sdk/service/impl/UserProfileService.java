package com.jalrafen.retail.sdk.service.impl;

import com.google.gson.JsonObject;
import com.jalrafen.android.helpers.UserProfileHelper;
import com.jalrafen.retail.sdk.network.dto.UserDTO;
import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.jalrafen.retail.sdk.service.user.ResponseHandler;
import com.jalrafen.retail.sdk.CacheHelper;
import com.jalrafen.retail.sdk.network.api.MyntraAPI;
import com.jalrafen.retail.sdk.network.utils.MYNConnectionUtils;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class UserProfileService {
    private MyntraAPI.UserProfile userProfileAPISecure = null;

    public UserProfileService() {
        userProfileAPISecure = MYNConnectionUtils.createDefault().createApi(MyntraAPI.UserProfile.class);
    }

    /**
     * Forgets the cached profile page of a profile ("me" for the signed-in user).
     */
    public static void clearProfileCache(String profileId) {
        CacheHelper.getInstance().remove("profile-" + profileId);
    }

    /**
     * Forgets the cached profile-and-more page.
     */
    public static void clearCache() {
        CacheHelper.getInstance().remove("profile-more-page");
    }

    /**
     * Both parts are passed to the API unchanged; the helper receives the translated result or the
     * error.
     */
    public final void uploadProfilePicture(MultipartBody.Part photo, RequestBody file, UserProfileHelper helper) {
        userProfileAPISecure.uploadProfilePicture(photo, file).enqueue(new UserProfileService$1(helper));
    }

    /**
     * Posts the changed profile fields (e.g. the name); the callback receives the raw JSON response
     * or the error.
     */
    public final void updateUserProfile(UserDTO user, final ServiceCallback callback) {
        userProfileAPISecure.updateUserProfile(user).enqueue(new ResponseHandler<JsonObject>() {
            @Override
            public void onSuccess(JsonObject data) {
                callback.onSuccess(data);
            }

            @Override
            public void onError(MyntraException error) {
                callback.onError(error);
            }
        });
    }
}
