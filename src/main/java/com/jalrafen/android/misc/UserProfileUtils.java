package com.jalrafen.android.misc;

import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.R;
import com.jalrafen.retail.sdk.model.User;

import org.apache.commons.lang3.StringUtils;

public class UserProfileUtils {

    private static String defaultName;
    private static UserProfileUtils userProfileUtils = new UserProfileUtils();

    private static final String LABELS = "labels";
    private static final String BRANDURL = "brandUrl";
    private static final String MYNTRAVERIFIED = "myntraVerified";
    private static final String PROFILE = "PROFILE";
    private static final String PATTERN_EXTERNAL_IMAGE_GOOGLE = "googleusercontent.com";

    private UserProfileUtils() {
    }

    /**
     * Null, empty, whitespace-only and the literal "0" all count as missing, e.g. "  " and "0" are
     * invalid, "00" is valid.
     */
    public static boolean isInvalid(String value) {
        return StringUtils.isEmpty(value) || value.equalsIgnoreCase("0") || StringUtils.isEmpty(value.trim());
    }

    public static boolean isValid(String value) {
        return !isInvalid(value);
    }

    /**
     * Builds up to two characters, preferring firstName, then name, then publicProfileId; returns
     * "" when all three are invalid.
     */
    public static String getInitials(User userProfile) {

        String initials = "";
        String firstName = userProfile.firstName;
        String lastName = userProfile.lastName;

        if (isValid(firstName) && isValid(firstName.trim())) {
            // Collapsing whitespace runs first keeps split from producing empty parts between
            // words, e.g. "Ann  Lee" gives ["Ann", "Lee"] and initials "AL".
            firstName = firstName.replaceAll("\\s+", " ");
            String[] parts = firstName.split(" ");

            // A single word yields its first two characters, e.g. "Priya" gives "Pr", not a
            // first-and-last-name pair.
            if (parts.length == 1) {

                if (parts[0].length() == 1) {
                    initials = parts[0];
                } else if (parts[0].length() > 1) {
                    initials = parts[0].substring(0, 2);
                }

            } else if (parts.length > 1) {

                String first = "";

                if (parts[0].length() == 1) {
                    first = parts[0];
                } else if (parts[0].length() > 1) {
                    first = parts[0].substring(0, 1);
                }

                // A leading space leaves parts[0] empty, e.g. " Ann Lee" gives ["", "Ann", "Lee"]
                // and initials "A"; only the first two parts are used.
                if (parts[1].length() == 1) {
                    initials = first + parts[1];
                } else if (parts[1].length() > 1) {
                    initials = first + parts[1].substring(0, 1);
                } else {
                    initials = first;
                }

            } else {

                // split always returns at least one element, so this branch and its lastName use
                // never run; lastName does not affect the result.
                if (isValid(lastName) && isValid(lastName.trim())) {
                    initials = firstName.substring(0, 1) + lastName.trim().substring(0, 1);
                } else {
                    initials = firstName.substring(0, 1);
                }
            }

        } else if (isValid(userProfile.name)) {

            if (userProfile.name.length() > 1) {
                initials = userProfile.name.substring(0, 2);
            } else if (userProfile.name.length() == 1) {
                initials = userProfile.name;
            }

        } else if (isValid(userProfile.publicProfileId)) {

            if (userProfile.publicProfileId.length() > 1) {
                initials = userProfile.publicProfileId.substring(0, 2);
            } else if (userProfile.publicProfileId.length() == 1) {
                initials = userProfile.publicProfileId;
            }

        }

        return initials;
    }

    public static int getActionBarHeight() {
        return MyntraApplication.getInstance2().getResources().getDimensionPixelSize(R.dimen.abc_action_bar_default_height_material);
    }

    public static int getTabHeight() {
        return MyntraApplication.getInstance2().getResources().getDimensionPixelSize(R.dimen.user_profile_tab_height);
    }

    public static int getFavTopMargin() {
        return MyntraApplication.getInstance2().getResources().getDimensionPixelSize(R.dimen.user_profile_fav_top_margin);
    }

    public static int getHeaderHeight() {
        return MyntraApplication.getInstance2().getResources().getDimensionPixelSize(R.dimen.user_profile_header_height);
    }

}
