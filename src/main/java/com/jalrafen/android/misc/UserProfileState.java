/*
 * Holds the state of a user-profile screen: the profile user, the signed-in user, timeline counts
 * and flags such as whether the profile is the viewer's own. saveSateIntoBundle and
 * loadStateFromBundle write and read the same key constants, so they must be changed together.
 * fillBundle uses a separate set of hyphenated keys to build arguments for opening a profile.
 */
package com.jalrafen.android.misc;

import android.os.Bundle;

import com.jalrafen.android.feedv2.components.profile.models.TimelineCountsContainer;
import com.jalrafen.retail.sdk.model.User;

import java.io.Serializable;

public class UserProfileState implements Serializable {

    // Bundle keys
    private static final String BUNDLE_USER = "user";
    private static final String BUNDLE_LOGGED_IN_USER = "logged_in_user";
    private static final String BUNDLE_IS_ME = "is_me";
    private static final String BUNDLE_UIDX = "uidx";
    private static final String BUNDLE_PUBLIC_PROFILE_ID = "public_profile_id";
    private static final String BUNDLE_SAVE_USER_PROFILE_DATA = "save_user_profile_data";
    private static final String BUNDLE_IS_USER_LOGGED_IN = "is_user_logged_in";
    private static final String BUNDLE_IS_PUBLIC_PROFILE_ID = "is_public_profile_id";
    /**
     * Both save and load use this constant, so its text only has to stay the same on both sides.
     */
    private static final String BUNDLE_TIMELINE_COUNTS = "timeline_couts";

    public User user;
    public TimelineCountsContainer timelineCountsContainer;

    /*
     * flags for various settings associated with the user profile screen
     */
    public boolean isUserLoggedIn; // user logged in state

    public boolean isMe;
    public String uidx;
    public User loggedInUser;

    public String publicProfileId;

    public boolean isPublicProfileId;
    /**
     * isSpecialBrandProfile, isPrivateProfileView and areCountsLoading are never written to or
     * read from the bundle. After a restore they keep whatever value this object already holds.
     */
    public boolean isSpecialBrandProfile = false;
    public boolean saveUserProfileData;

    public boolean isPrivateProfileView = true;

    public boolean areCountsLoading;

    /**
     * Starts with an empty counts container so the field is non-null before any bundle is loaded.
     */
    public UserProfileState() {
        timelineCountsContainer = new TimelineCountsContainer();
    }

    /**
     * Serializable fields become null when their key is missing, because getSerializable has no
     * default here. The timeline counts can therefore become null even though the constructor set
     * them. Booleans and strings fall back to their current values when the key is absent.
     */
    public void loadStateFromBundle(Bundle savedInstanceState) {
        user = (User) savedInstanceState.getSerializable(BUNDLE_USER);
        timelineCountsContainer = (TimelineCountsContainer) savedInstanceState.getSerializable(BUNDLE_TIMELINE_COUNTS);
        loggedInUser = (User) savedInstanceState.getSerializable(BUNDLE_LOGGED_IN_USER);
        isMe = savedInstanceState.getBoolean(BUNDLE_IS_ME, isMe);
        uidx = savedInstanceState.getString(BUNDLE_UIDX, uidx);
        publicProfileId = savedInstanceState.getString(BUNDLE_PUBLIC_PROFILE_ID, publicProfileId);
        isPublicProfileId = savedInstanceState.getBoolean(BUNDLE_IS_PUBLIC_PROFILE_ID, isPublicProfileId);
        isUserLoggedIn = savedInstanceState.getBoolean(BUNDLE_IS_USER_LOGGED_IN, isUserLoggedIn);
        saveUserProfileData = savedInstanceState.getBoolean(BUNDLE_SAVE_USER_PROFILE_DATA, saveUserProfileData);
        user = (User) savedInstanceState.getSerializable(BUNDLE_USER);
    }

    public void saveSateIntoBundle(Bundle outState) {
        outState.putSerializable(BUNDLE_LOGGED_IN_USER, loggedInUser);
        outState.putBoolean(BUNDLE_IS_ME, isMe);
        outState.putString(BUNDLE_UIDX, uidx);
        outState.putString(BUNDLE_PUBLIC_PROFILE_ID, publicProfileId);
        outState.putBoolean(BUNDLE_IS_PUBLIC_PROFILE_ID, isPublicProfileId);
        outState.putBoolean(BUNDLE_IS_USER_LOGGED_IN, isUserLoggedIn);
        outState.putBoolean(BUNDLE_SAVE_USER_PROFILE_DATA, saveUserProfileData);
        outState.putSerializable(BUNDLE_USER, user);
        outState.putSerializable(BUNDLE_TIMELINE_COUNTS, timelineCountsContainer);
    }

    /**
     * Chooses between the public profile id and uidx depending on isPublicProfileId. Both branches
     * copy isMe into "private-profile" and "is-me". For example, isPublicProfileId true,
     * publicProfileId "abc" and isMe false give "public-profile-id"="abc" and both flags false.
     * The same bundle is returned.
     */
    public Bundle fillBundle(Bundle b) {

        if (isPublicProfileId) {
            b.putString("public-profile-id", publicProfileId);
            b.putBoolean("private-profile", isMe);
            b.putBoolean("is-me", isMe);
        } else {
            b.putString("uidx", uidx);
            b.putBoolean("private-profile", isMe);
            b.putBoolean("is-me", isMe);
        }

        return b;
    }
}
