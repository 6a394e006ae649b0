package com.jalrafen.retail.sdk.service.impl;

import com.google.gson.JsonObject;
import com.jalrafen.retail.sdk.service.ResponseTranslator;
import com.jalrafen.retail.sdk.model.PublicProfileIdAvailability;
import com.jalrafen.retail.sdk.model.User;
import com.jalrafen.retail.sdk.model.UserList;
import com.jalrafen.retail.sdk.model.UserLikes;
import com.jalrafen.retail.sdk.model.UserLocation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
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
     * A user's profile by uidx ("me" for the signed-in user), or by public profile id when uidx is
     * null; counts and relations to the caller included.
     */
    public final void fetchProfile(String uidx, String publicProfileId, final ServiceCallback<User> callback) {
        (uidx != null ? userProfileAPISecure.getProfile(uidx) : userProfileAPISecure.getProfileByProfileId(publicProfileId))
                .enqueue(new ResponseHandler<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject data) {
                        callback.onSuccess(ResponseTranslator.getInstance().parseUser(data));
                    }

                    @Override
                    public void onError(MyntraException error) {
                        callback.onError(error);
                    }
                });
    }

    /** A page of a user's liked products, by uidx ("me" for oneself) or, when uidx is null, by public profile id. */
    public final void fetchLikes(String uidx, String publicProfileId, int limit, int offset, final ServiceCallback<UserLikes> callback) {
        (uidx != null ? userProfileAPISecure.getUserLikes(uidx, offset, limit)
                : userProfileAPISecure.getUserLikesByProfileId(publicProfileId, offset, limit)).enqueue(new ResponseHandler<JsonObject>() {
            @Override
            public void onSuccess(JsonObject data) {
                callback.onSuccess(ResponseTranslator.getInstance().fromJson(data, UserLikes.class));
            }

            @Override
            public void onError(MyntraException error) {
                callback.onError(error);
            }
        });
    }

    /** Cities whose name starts with query, for the profile's location. */
    public final void getCities(String query, final ServiceCallback<List<UserLocation>> callback) {
        userProfileAPISecure.getCities(query).enqueue(new ResponseHandler<JsonObject>() {
            @Override
            public void onSuccess(JsonObject data) {
                UserLocation[] cities = ResponseTranslator.getInstance().fromJsonElement(data.get("data"), UserLocation[].class);
                callback.onSuccess(cities == null ? new ArrayList<UserLocation>() : Arrays.asList(cities));
            }

            @Override
            public void onError(MyntraException error) {
                callback.onError(error);
            }
        });
    }

    /** Whether publicProfileId is free to take; the call is returned so a newer check can cancel it. */
    public final Call<JsonObject> checkPublicProfileId(String publicProfileId, final ServiceCallback<PublicProfileIdAvailability> callback) {
        Call<JsonObject> call = userProfileAPISecure.checkPublicProfileId(publicProfileId);
        call.enqueue(new ResponseHandler<JsonObject>() {
            @Override
            public void onSuccess(JsonObject data) {
                callback.onSuccess(ResponseTranslator.getInstance().fromJson(data, PublicProfileIdAvailability.class));
            }

            @Override
            public void onError(MyntraException error) {
                callback.onError(error);
            }
        });
        return call;
    }

    /** A page of uidx's followers, following, friends or influencers (offset: the reply's nextOffset of the last page, or null). */
    public final void fetchRelations(String uidx, String relation, int limit, String offset, final ServiceCallback<UserList> callback) {
        userList(userProfileAPISecure.getRelations(uidx, relation, offset, limit), callback);
    }

    /** A page of the users who like a collection. */
    public final void fetchCollectionLikers(String listId, int limit, int offset, final ServiceCallback<UserList> callback) {
        userList(userProfileAPISecure.getCollectionLikers(listId, offset, limit), callback);
    }

    /** Follows all the given users. */
    public final void followUsers(String[] uidxs, final ServiceCallback<Boolean> callback) {
        JsonObject body = new JsonObject();
        com.google.gson.JsonArray list = new com.google.gson.JsonArray();
        for (String uidx : uidxs) list.add(uidx);
        body.add("uidxs", list);
        userProfileAPISecure.followUsers(body).enqueue(new ResponseHandler<JsonObject>() {
            @Override
            public void onSuccess(JsonObject data) {
                callback.onSuccess(true);
            }

            @Override
            public void onError(MyntraException error) {
                callback.onError(error);
            }
        });
    }

    private void userList(Call<JsonObject> call, final ServiceCallback<UserList> callback) {
        call.enqueue(new ResponseHandler<JsonObject>() {
            @Override
            public void onSuccess(JsonObject data) {
                callback.onSuccess(ResponseTranslator.getInstance().fromJson(data, UserList.class));
            }

            @Override
            public void onError(MyntraException error) {
                callback.onError(error);
            }
        });
    }

    /** follow true follows uidx, false unfollows; the callback gets whether the caller now follows. */
    public final void follow(String uidx, final boolean follow, final ServiceCallback<Boolean> callback) {
        userProfileAPISecure.follow(follow ? "follow" : "unfollow", uidx).enqueue(new ResponseHandler<JsonObject>() {
            @Override
            public void onSuccess(JsonObject data) {
                callback.onSuccess(data != null && data.has("following") && data.get("following").getAsBoolean() == follow);
            }

            @Override
            public void onError(MyntraException error) {
                callback.onError(error);
            }
        });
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
