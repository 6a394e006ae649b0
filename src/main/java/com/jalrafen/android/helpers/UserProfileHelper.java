package com.jalrafen.android.helpers;

import com.google.gson.JsonObject;
import com.jalrafen.android.lists.helpers.ListHelper;
import com.jalrafen.retail.sdk.model.ProfilePictureUploadResponse;
import com.jalrafen.retail.sdk.model.PublicProfileIdAvailability;
import com.jalrafen.retail.sdk.model.User;
import com.jalrafen.retail.sdk.model.UserLikes;
import com.jalrafen.retail.sdk.model.UserList;
import com.jalrafen.retail.sdk.model.UserLocation;
import com.jalrafen.retail.sdk.network.dto.UserDTO;
import com.jalrafen.retail.sdk.service.ResponseTranslator;
import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.jalrafen.retail.sdk.service.impl.UserProfileService;

import java.util.List;

/**
 * Forwards upload results unchanged. callback must be assigned before a result arrives, or
 * forwarding throws NullPointerException.
 */
public class UserProfileHelper implements ServiceCallback<ProfilePictureUploadResponse> {
    private static final String TYPE_PROFILE_IMAGE = "IMAGE";
    private static final String TYPE_COVER_IMAGE = "COVER_IMAGE";

    public ServiceCallback<ProfilePictureUploadResponse> callback;
    public final UserProfileService userProfileService = new UserProfileService();

    /** A user's profile by uidx ("me" for the signed-in user). */
    public final void fetchProfile(String uidx, ServiceCallback<User> callback) {
        userProfileService.fetchProfile(uidx, null, callback);
    }

    public final void fetchProfileByProfileId(String publicProfileId, ServiceCallback<User> callback) {
        userProfileService.fetchProfile(null, publicProfileId, callback);
    }

    /** A brand's profile is a user profile by uidx. */
    public final void fetchBrandProfile(String uidx, ServiceCallback<User> callback) {
        fetchProfile(uidx, callback);
    }

    public final void followUser(String uidx, ServiceCallback<Boolean> callback) {
        userProfileService.follow(uidx, true, callback);
    }

    public final void unFollowUser(String uidx, ServiceCallback<Boolean> callback) {
        userProfileService.follow(uidx, false, callback);
    }

    /** A page of a user's followers ("me" for the signed-in user), from offset. */
    public final void fetchUserFollowers(String uidx, int limit, int offset, ServiceCallback<UserList> callback) {
        userProfileService.fetchRelations(uidx, "followers", limit, String.valueOf(offset), callback);
    }

    public final void fetchUserFollowing(String uidx, int limit, int offset, ServiceCallback<UserList> callback) {
        userProfileService.fetchRelations(uidx, "following", limit, String.valueOf(offset), callback);
    }

    /** The signed-in user's followers not followed back (suggested friends). */
    public final void fetchUserFriends(int limit, int offset, String referer, ServiceCallback<UserList> callback) {
        userProfileService.fetchRelations("me", "friends", limit, String.valueOf(offset), callback);
    }

    /** The most followed users the signed-in user does not follow yet; nextOffset from the last page, or null. */
    public final void fetchInfluencer(int limit, String nextOffset, String referer, ServiceCallback<UserList> callback) {
        userProfileService.fetchRelations("me", "influencers", limit, nextOffset, callback);
    }

    public final void followUsers(String[] uidxs, String referer, ServiceCallback<Boolean> callback) {
        userProfileService.followUsers(uidxs, callback);
    }

    /** Follows all the signed-in user's suggested friends except those in exclusionList. */
    public final void followAllFriends(final String[] exclusionList, String referer, final ServiceCallback<Boolean> callback) {
        fetchUserFriends(Integer.MAX_VALUE, 0, referer, new ServiceCallback<UserList>() {
            @Override
            public void onSuccess(UserList friends) {
                List<String> uidxs = new java.util.ArrayList<>();
                for (User user : friends.getUsers()) {
                    if (!java.util.Arrays.asList(exclusionList).contains(user.getUidx())) uidxs.add(user.getUidx());
                }
                userProfileService.followUsers(uidxs.toArray(new String[0]), callback);
            }

            @Override
            public void onError(MyntraException e) {
                callback.onError(e);
            }
        });
    }

    /** Saves the profile fields set in user; the callback gets the saved profile. */
    public final void updateProfile(UserDTO user, final ServiceCallback<User> callback) {
        userProfileService.updateUserProfile(user, new ServiceCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject data) {
                callback.onSuccess(ResponseTranslator.getInstance().parseUser(data));
            }

            @Override
            public void onError(MyntraException e) {
                callback.onError(e);
            }
        });
    }

    private retrofit2.Call<JsonObject> profileIdCheck;

    /** A page of a user's liked products ("me" for the signed-in user); the forum's form is the signed-in user's. */
    public final void fetchUserLikes(String uidx, int limit, int offset, ServiceCallback<UserLikes> callback) {
        userProfileService.fetchLikes(uidx, null, limit, offset, callback);
    }

    public final void fetchUserLikes(int limit, int offset, ServiceCallback<UserLikes> callback) {
        fetchUserLikes("me", limit, offset, callback);
    }

    public final void fetchUserLikesByProfileId(String publicProfileId, int limit, int offset, ServiceCallback<UserLikes> callback) {
        userProfileService.fetchLikes(null, publicProfileId, limit, offset, callback);
    }

    /** Cities whose name starts with query (the location picker's suggestions). */
    public final void getCities(String query, ServiceCallback<List<UserLocation>> callback) {
        userProfileService.getCities(query, callback);
    }

    /** Checks whether a public profile id is free; a newer check cancels the one still running. */
    public final void checkPublicProfileIdAvailability(String publicProfileId, ServiceCallback<PublicProfileIdAvailability> callback) {
        cancelProfileIdAvailabilityCheck();
        profileIdCheck = userProfileService.checkPublicProfileId(publicProfileId, callback);
    }

    public final void cancelProfileIdAvailabilityCheck() {
        if (profileIdCheck != null) {
            profileIdCheck.cancel();
            profileIdCheck = null;
        }
    }

    /**
     * Forgets the cached collections of a user ("me" for the signed-in user), so they load afresh.
     */
    public final void removeUserListsCache(String uidx) {
        ListHelper.COLLECTION_SUMMARY = null;
        ListHelper.invalidateLists(uidx, null);
    }

    /** Drops the signed-in user's cached profile (it lists their likes), so it is fetched again. */
    public final void removeAllUserLikesCache() {
        User user = com.jalrafen.retail.sdk.service.user.UserProfileManager.getInstance().getUser();
        if (user != null) {
            UserProfileService.clearProfileCache(user.getPublicProfileId());
        }
    }

    @Override
    public final void onSuccess(ProfilePictureUploadResponse response) {
        callback.onSuccess(response);
    }

    @Override
    public final void onError(MyntraException e) {
        callback.onError(e);
    }
}
