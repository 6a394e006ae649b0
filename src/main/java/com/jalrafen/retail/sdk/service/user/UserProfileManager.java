/*
 * Keeps one cached User and mirrors it to the PREFS_NAME preferences, one key per field, using the
 * constants below. A stored LOGIN of "0", in any case, or no LOGIN key at all, means there is no
 * user: loadUser then returns null, and getUser and isLoggedOut treat the user as absent.
 * updateUser adopts or merges an incoming User into the cache and persists it; mergeUser and
 * updateUserProfile only delegate to it. clearUser overwrites the fields with "0", zero or false
 * and saves, instead of removing keys, which is enough to make the next load return null. The
 * delivery pincode is a separate key read and written directly, outside the User object. Every
 * method that reads or replaces the cached user is synchronized on this instance.
 */
package com.jalrafen.retail.sdk.service.user;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalrafen.retail.sdk.base.MyntraSDKApplication;
import com.jalrafen.retail.sdk.model.User;

public class UserProfileManager {

    /**
     * Key names in the same preferences file that TokenManager and SPHandler use.
     * SPHandler.isPhoneVerified reads PHONE_VERIFIED directly.
     */
    public static final String UIDX = "uidx";
    public static final String EMAIL = "email";
    public static final String MOBILE = "mobile";
    public static final String PHONE = "phone";
    public static final String DOB = "dob_new";
    public static final String NICK_NAME = "nickname";
    public static final String COVER_IMAGE = "coverimage";
    public static final String ALTERNATE_PHONE = "alternatePhone";
    public static final String LOGIN = "login";
    public static final String USERNAME = "userName";
    public static final String FOLLOWERCOUNT = "followerCount";
    public static final String FOLLOWINGCOUNT = "followingCount";
    public static final String USERTYPE = "userType";
    public static final String NAME = "name";
    public static final String PINCODE = "pincode";
    public static final String SRP_PINCODE = "srp_pincode";
    public static final String IMAGE = "image";
    public static final String BIO = "bio";
    public static final String LOCATION = "location";
    public static final String LAST_LOGIN = "lastlogin";
    public static final String TITLE = "title";
    public static final String FIRST_NAME = "firstname";
    public static final String LAST_NAME = "lastname";
    public static final String GENDER = "gender";
    public static final String PROFILE_FETCHED = "profilefetched";
    public static final String LAST_UPDATED_TIMESTAP = "lastupdatetime";
    public static final String IMAGE_TYPE = "image_type";
    public static final String IMAGEJSONENTRY = "imageJsonEntry";
    public static final String TAGS = "tags";
    public static final String PHONE_VERIFIED = "isPhoneVerified";
    public static final String ISNEWUSER = "isnewuser";
    public static final String PLEVEL = "pLevel";


    private static UserProfileManager sharedInstance;

    /**
     * Null while no login is stored. Both loadUser and the getUser reload replace it.
     */
    private User user;

    public static synchronized UserProfileManager getInstance() {
        if (sharedInstance == null) {
            sharedInstance = new UserProfileManager();
        }
        return sharedInstance;
    }

    public UserProfileManager() {
        // loadUser also assigns the field itself, so this assignment only matters when it returns
        // null.
        user = loadUser();
    }

    public final synchronized void clearUser() {
        // With no cached user nothing is written, so stored values from before are left as they
        // are.
        if (null != user) {
            // Setting login to "0" is the step that makes the next loadUser return null and
            // isLoggedOut return true.
            user.setLogin("0");
            user.setTitle("0");
            user.setFirstName("0");
            user.setLastName("0");
            user.setEmail("0");
            user.setPhone("0");
            user.setAlternatePhone("0");
            user.setNickname("0");
            user.setMobile("0");
            user.setLastLogin(0L);
            user.setImage("0");
            user.setCoverImage("0");
            user.setName("0");
            user.setBio("0");
            user.setLocation("0");
            user.setGender("0");
            user.setDob(0L);
            user.setPhoneVerified(false);
            user.setLastLogin(0L);
            user.setUidx("0");
            user.setPublicProfileId("0");
            user.setImageType("0");
            user.setTags("0");
            user.setImageJsonEntry("0");
            user.lastUpdateTimeStamp = 0L;
            user.isNewUser = false;
            user.setPhoneVerified(false);
            user.setUserType("0");
            // profileFetched and pLevel are not reset above, so saveUser writes back their current
            // values. The PINCODE key is not part of this save at all.
            saveUser(user);
        }
    }

    public final synchronized User getUser() {
        // A cached guest is re-read from the preferences on every call, so a user saved since then
        // replaces it.
        if (user == null || user.isGuestLogin()) {
            user = loadUser();
        }
        return user;
    }

    /**
     * No stored user, or a stored guest login.
     */
    public final boolean isGuest() {
        User current = getUser();
        return current == null || current.isGuestLogin();
    }

    /** The pincode the user last checked delivery to (null when none). */
    public final String getSavedPincodeFromUserProfile() {
        return MyntraSDKApplication.getInstance().getSharedPreferences(SPHandler.PREFS_NAME, Context.MODE_PRIVATE)
                .getString(PINCODE, null);
    }

    public final void savePincodeToUserProfile(String pincode) {
        // SharedPreferences treats putString with null as removing the key, so passing null clears
        // the saved pincode.
        MyntraSDKApplication.getInstance().getSharedPreferences(SPHandler.PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putString(PINCODE, pincode).apply();
    }

    public final synchronized User loadUser() {
        SharedPreferences prefs = MyntraSDKApplication.getInstance().getSharedPreferences(SPHandler.PREFS_NAME, Context.MODE_PRIVATE);
        // An absent key reads as "0", so a never-saved profile and a cleared one both return null
        // here. The cached field is left unchanged on this path.
        if (prefs.getString(UserProfileManager.LOGIN, "0").equalsIgnoreCase("0")) {
            return null;
        } else {
            // The new object becomes the cached user even when loadUser is called directly, not
            // only through getUser.
            user = new User();
        }
        // Missing string keys load as "0", longs and ints as 0, and booleans as false.
        user.setLogin(prefs.getString(UserProfileManager.LOGIN, "0"));
        user.setTitle(prefs.getString(UserProfileManager.TITLE, "0"));
        user.setFirstName(prefs.getString(UserProfileManager.FIRST_NAME, "0"));
        user.setLastName(prefs.getString(UserProfileManager.LAST_NAME, "0"));
        user.setEmail(prefs.getString(UserProfileManager.EMAIL, "0"));
        user.setPhone(prefs.getString(UserProfileManager.PHONE, "0"));
        user.setAlternatePhone(prefs.getString(UserProfileManager.ALTERNATE_PHONE, "0"));
        user.setNickname(prefs.getString(UserProfileManager.NICK_NAME, "0"));
        user.setMobile(prefs.getString(UserProfileManager.MOBILE, "0"));
        user.setLastLogin(prefs.getLong(UserProfileManager.LAST_LOGIN, 0L));
        user.setImage(prefs.getString(UserProfileManager.IMAGE, "0"));
        user.setCoverImage(prefs.getString(UserProfileManager.COVER_IMAGE, "0"));
        user.setName(prefs.getString(UserProfileManager.NAME, "0"));
        user.setBio(prefs.getString(UserProfileManager.BIO, "0"));
        user.setLocation(prefs.getString(UserProfileManager.LOCATION, "0"));
        user.setGender(prefs.getString(UserProfileManager.GENDER, "0"));
        user.setDob(prefs.getLong(UserProfileManager.DOB, 0L));
        user.setUidx(prefs.getString(UserProfileManager.UIDX, "0"));
        // publicProfileId is kept under the USERNAME key, the same key saveUser writes it to.
        user.setPublicProfileId(prefs.getString(UserProfileManager.USERNAME, "0"));
        user.lastUpdateTimeStamp = prefs.getLong(UserProfileManager.LAST_UPDATED_TIMESTAP, 0L);
        user.profileFetched = prefs.getInt(UserProfileManager.PROFILE_FETCHED, 0);
        user.setTags(prefs.getString(UserProfileManager.TAGS, "0"));
        user.setPhoneVerified(prefs.getBoolean(UserProfileManager.PHONE_VERIFIED, false));
        user.setImageType(prefs.getString(UserProfileManager.IMAGE_TYPE, "0"));
        user.setImageJsonEntry(prefs.getString(UserProfileManager.IMAGEJSONENTRY, "0"));
        user.isNewUser = prefs.getBoolean(UserProfileManager.ISNEWUSER, false);
        user.setUserType(prefs.getString(UserProfileManager.USERTYPE, "0"));
        user.setPLevel(prefs.getInt(UserProfileManager.PLEVEL, 0));
        return user;
    }

    public final synchronized void saveUser(User user) {

        Context context = MyntraSDKApplication.getInstance();
        SharedPreferences.Editor prefsEditor = context.getSharedPreferences(SPHandler.PREFS_NAME, Context.MODE_PRIVATE).edit();
        // These five fields are written even when null. Per SharedPreferences rules, putString
        // with null removes the key, so a null login removes LOGIN and the next loadUser returns
        // null.
        prefsEditor.putString(UserProfileManager.LOGIN, user.getLogin());
        prefsEditor.putString(UserProfileManager.TITLE, user.getTitle());
        prefsEditor.putString(UserProfileManager.FIRST_NAME, user.getFirstName());
        prefsEditor.putString(UserProfileManager.LAST_NAME, user.getLastName());
        prefsEditor.putString(UserProfileManager.EMAIL, user.getEmail());
        // A null last-login time is stored as 0.
        prefsEditor.putLong(UserProfileManager.LAST_LOGIN, user.getLastLogin() != null ? user.getLastLogin() : 0L);
        // From here on, a null field is skipped, so the previously stored value for that key
        // stays.
        if (null != user.getImage()) {
            prefsEditor.putString(UserProfileManager.IMAGE, user.getImage());
        }
        if (null != user.getCoverImage()) {
            prefsEditor.putString(UserProfileManager.COVER_IMAGE, user.getCoverImage());
        }
        if (null != user.getName()) {
            prefsEditor.putString(UserProfileManager.NAME, user.getName());
        }
        if (null != user.getBio()) {
            prefsEditor.putString(UserProfileManager.BIO, user.getBio());
        }
        if (null != user.getLocation()) {
            prefsEditor.putString(UserProfileManager.LOCATION, user.getLocation());
        }
        if (null != user.getMobile()) {
            prefsEditor.putString(UserProfileManager.MOBILE, user.getMobile());
        }
        if (null != user.getPhone()) {
            prefsEditor.putString(UserProfileManager.PHONE, user.getPhone());
        }
        if (null != user.getAlternatePhone()) {
            prefsEditor.putString(UserProfileManager.ALTERNATE_PHONE, user.getAlternatePhone());
        }
        if (null != user.getNickname()) {
            prefsEditor.putString(UserProfileManager.NICK_NAME, user.getNickname());
        }
        if (null != user.getGender()) {
            prefsEditor.putString(UserProfileManager.GENDER, user.getGender());
        }
        if (null != user.getDobMillis()) {
            prefsEditor.putLong(UserProfileManager.DOB, user.getDobMillis());
        }
        if (null != user.getUidx()) {
            prefsEditor.putString(UserProfileManager.UIDX, user.getUidx());
        }
        if (null != user.getPublicProfileId()) {
            prefsEditor.putString(UserProfileManager.USERNAME, user.getPublicProfileId());
        }
        if (null != user.getTags()) {
            prefsEditor.putString(UserProfileManager.TAGS, user.getTags());
        }
        if (null != user.profileFetched) {
            prefsEditor.putInt(UserProfileManager.PROFILE_FETCHED, user.profileFetched);
        }
        if (null != user.getImageType()) {
            prefsEditor.putString(UserProfileManager.IMAGE_TYPE, user.getImageType());
        }
        if (null != user.getImageJsonEntry()) {
            prefsEditor.putString(UserProfileManager.IMAGEJSONENTRY, user.getImageJsonEntry());
        }

        prefsEditor.putBoolean(UserProfileManager.PHONE_VERIFIED, user.isPhoneVerified());
        // A null timestamp is stored as 0. The phone-verified and new-user flags below are always
        // written.
        prefsEditor.putLong(UserProfileManager.LAST_UPDATED_TIMESTAP, user.lastUpdateTimeStamp != null ? user.lastUpdateTimeStamp : 0L);
        prefsEditor.putBoolean(UserProfileManager.ISNEWUSER, user.isNewUser);
        if (null != user.getUserType()) {
            prefsEditor.putString(UserProfileManager.USERTYPE, user.getUserType());
        }

        // pLevel is written on every save.
        prefsEditor.putInt(UserProfileManager.PLEVEL, user.getPLevel());

        // apply updates the in-memory preferences at once and writes to disk in the background. A
        // loadUser in the same process right after sees the new values.
        prefsEditor.apply();


    }

    public final synchronized void updateUser(User userToUpdate) {
        if (user == null) {
            // With no cached user, the caller's object itself becomes the cache, so later changes
            // to it show here. Otherwise mergeFrom folds the update into the existing object.
            user = userToUpdate;
        } else {
            user.mergeFrom(userToUpdate);
        }
        // The whole merged user is persisted, not only the fields that came in.
        saveUser(user);
    }

    public final void mergeUser(User userToMerge) {
        updateUser(userToMerge);
    }

    /** The profile screens' name: the saved profile merged into the stored user. */
    public final void updateUserProfile(User profile) {
        updateUser(profile);
    }

    public final Boolean isLoggedOut() {
        // Null means no stored login. After clearUser, a cached object whose login is "0" also
        // counts as logged out.
        return getUser() == null || getUser().getLogin().equalsIgnoreCase("0");
    }

    public final boolean isLoggedIn() {
        return !isLoggedOut();
    }

    /**
     * Set while no user is logged in: the app shortcuts, which lead into the account, are made
     * only for a logged-in user and removed at logout.
     */
    public final Boolean isProfileFlagSet() {
        return isLoggedOut();
    }
}
