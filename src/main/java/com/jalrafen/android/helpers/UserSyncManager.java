/*
 * Keeps the signed-in user's following count in step with local follow actions and decides when
 * the profile must be fetched again. The follow methods read the user from UserProfileManager,
 * change its counts (starting from zero counts when there are none) and write the user back. The
 * state is held in static fields shared by all callers, while getInstance lazily creates the
 * single instance used for isFreshFetchProfile. The liked-product map records the last like or
 * unlike per style id.
 */
package com.jalrafen.android.helpers;

import android.content.Context;

import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.misc.UserProfileUtils;
import com.jalrafen.retail.sdk.constants.CacheDuration;
import com.jalrafen.retail.sdk.model.Counts;
import com.jalrafen.retail.sdk.model.User;
import com.jalrafen.retail.sdk.service.user.UserProfileManager;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class UserSyncManager {

    private Context context = MyntraApplication.getInstance();
    private static UserSyncManager userSyncManager;
    public static final String DBNAME = "usersync";
    private static Map<String, Boolean> likedProductMap;
    private static Set<String> followUserUidx;
    private static Set<String> unfollowUserUidx;
    /**
     * Only ever set to true, so once followAllFriends runs, every later isFreshFetchProfile call
     * returns true for the life of the process.
     */
    private static boolean doFreshFetchProfile = false;

    private UserSyncManager() {
    }

    public static UserSyncManager getInstance() {
        if (userSyncManager == null) {
            userSyncManager = new UserSyncManager();
        }

        return userSyncManager;
    }

    // Marks the user profile to be fetched fresh from the server
    public static void followAllFriends() {
        doFreshFetchProfile = true;
    }

    public static void followUser(String uidx) {
        User user = UserProfileManager.getInstance().getUser();
        if (user != null) {
            Counts counts = user.getCounts();
            if (null == counts) {
                counts = new Counts(0, 0);
            }
            // Adds one for every call, whichever user is followed.
            counts.following++;
            user.setCounts(counts);
            UserProfileManager.getInstance().updateUser(user);
        }
    }

    public static void followUsers(String[] uidx) {
        User user = UserProfileManager.getInstance().getUser();
        if (user != null) {
            int countAdditionalFollowers = 0;

            // A null array adds nothing; three ids add 3, with duplicates counted each time.
            if (uidx == null) {
                countAdditionalFollowers = 0;
            } else {
                countAdditionalFollowers = uidx.length;
            }

            Counts counts = user.getCounts();
            if (null == counts) {
                counts = new Counts(0, 0);
            }
            counts.following += countAdditionalFollowers;
            user.setCounts(counts);
            UserProfileManager.getInstance().updateUser(user);
        }
    }

    public static void unfollowUser(String uidx) {
        User user = UserProfileManager.getInstance().getUser();
        if (user != null) {
            Counts counts = user.getCounts();
            if (null == counts) {
                counts = new Counts(0, 0);
            }
            // Clamped so the count never goes negative: a count of 0 stays 0.
            counts.following = Math.max(0, counts.following - 1);
            user.setCounts(counts);
            UserProfileManager.getInstance().updateUser(user);
        }
    }

    /**
     * True when any of these holds: no user, the forced flag, an empty uidx, profileFetched not
     * equal to 1, a missing or zero timestamp, or an age above CacheDuration.USER_PROFILE. An
     * update stamped ahead of the device clock gives a negative age and also forces a fetch.
     */
    public boolean isFreshFetchProfile() {
        User user = UserProfileManager.getInstance().getUser();

        Long currentTimeStamp = Calendar.getInstance().getTimeInMillis();

        if (user == null || doFreshFetchProfile || UserProfileUtils.isEmpty(user.getUidx()) || user.profileFetched == null
                || user.profileFetched.intValue() != 1 || user.lastUpdateTimeStamp == null || user.lastUpdateTimeStamp.longValue() == 0L || (currentTimeStamp - user.lastUpdateTimeStamp) > CacheDuration.USER_PROFILE
                || (currentTimeStamp - user.lastUpdateTimeStamp) < 0L) {

            return true;

        }
        return false;
    }

    public static void unlikeProduct(String styleId) {
        if (likedProductMap == null)
            likedProductMap = new HashMap<String, Boolean>();
        // An unlike is stored as false rather than removed, so an unliked style can be told apart
        // from one never touched.
        likedProductMap.put(styleId, false);
    }

    public static void likeProduct(String styleId) {
        if (likedProductMap == null)
            likedProductMap = new HashMap<String, Boolean>();
        likedProductMap.put(styleId, true);
    }
}
