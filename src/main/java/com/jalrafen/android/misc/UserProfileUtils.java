/*
 * Static helpers for user profile screens, built on UserProfileManager's signed-in user. They
 * check strings for validity, treating "0" and blanks as missing, and work out whose profile a
 * screen shows. They also build display names and initials, and read the brand URL and roles from
 * a user's tags JSON. Birthdays are converted between "4 Jan 1992" text and UTC epoch
 * milliseconds, and profile layout heights are read from app resources. Most helpers rest on
 * isInvalid, so changing that rule changes every name, id and tag check.
 */
package com.jalrafen.android.misc;

import android.os.Bundle;

import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.R;
import com.jalrafen.retail.sdk.model.User;
import com.jalrafen.retail.sdk.service.user.UserProfileManager;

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
     * Null, empty, whitespace-only and the literal "0" all count as missing; the isEmpty check
     * runs first, so equalsIgnoreCase and trim are never called on null. For example, "  " fails
     * only the final trim check.
     */
    public static boolean isInvalid(String value) {
        return StringUtils.isEmpty(value) || value.equalsIgnoreCase("0") || StringUtils.isEmpty(value.trim());
    }

    public static boolean isValid(String value) {
        return !isInvalid(value);
    }

    /**
     * A signed-in user whose name is missing.
     */
    public static boolean isLoggedInAndNameEmpty() {
        // The user is fetched before the login check, but user.name is read only when isLoggedIn
        // is true, because && short-circuits.
        User user = UserProfileManager.getInstance().getUser();
        return UserProfileManager.getInstance().isLoggedIn() && isInvalid(user.name);
    }

    public static boolean isNotLoggedIn() {
        return !UserProfileManager.getInstance().isLoggedIn();
    }

    /** A profile screen told who it shows, from its arguments, by parserUserDetailsFromBundle. */
    public interface IUserAuthorizor {
        Bundle getBundle();

        void setIsMe(boolean isMe);

        void setUidx(String uidx);

        void setPublicProfileId(String publicProfileId);

        void setIsPublicProfileId(boolean isPublicProfileId);

        void setIsUserLoggedIn(boolean isUserLoggedIn);

        void setLoggedInUser(User user);

        void setIsPrivateProfileView(boolean isPrivateProfileView);
    }

    /**
     * Reads "uidx", "public-profile-id" and "private-profile" from the screen's arguments: the
     * profile is the signed-in user's own ("me", their uidx or profile id, or the private view), or
     * another user's by uidx, else by public profile id.
     */
    public static void parserUserDetailsFromBundle(IUserAuthorizor authorizor) {
        Bundle bundle = authorizor.getBundle();
        // A null bundle reads as no uidx, no public profile id and no private view, so nothing
        // below marks the profile as the user's own.
        String uidx = bundle == null ? null : bundle.getString("uidx");
        String publicProfileId = bundle == null ? null : bundle.getString("public-profile-id");
        boolean privateView = bundle != null && bundle.getBoolean("private-profile");
        boolean loggedIn = UserProfileManager.getInstance().isLoggedIn();
        // When signed out, user stays null, so only privateView can make isMe true.
        User user = loggedIn ? UserProfileManager.getInstance().getUser() : null;
        // The uidx must match exactly, while the public profile id is compared only when uidx is
        // missing, and then ignoring case. Example: signed in with uidx "abc", bundle uidx "me"
        // gives isMe true; bundle uidx "xyz" gives isMe false with "xyz" kept.
        boolean isMe = privateView || user != null && ("me".equals(uidx)
                || isValid(uidx) && uidx.equals(user.getUidx())
                || isInvalid(uidx) && isValid(publicProfileId) && publicProfileId.equalsIgnoreCase(user.getPublicProfileId()));
        authorizor.setIsUserLoggedIn(loggedIn);
        authorizor.setLoggedInUser(user);
        authorizor.setIsPrivateProfileView(privateView);
        authorizor.setIsMe(isMe);
        // For the user's own profile the bundle value (possibly "me") is replaced by the real
        // uidx. A private view with nobody signed in keeps the bundle's uidx.
        authorizor.setUidx(isMe && user != null ? user.getUidx() : uidx);
        authorizor.setPublicProfileId(publicProfileId);
        // Public-profile-id mode applies only to another user's profile where the id is the sole
        // identifier; a valid uidx takes precedence when both are given.
        authorizor.setIsPublicProfileId(!isMe && isInvalid(uidx) && isValid(publicProfileId));
    }

    /** The signed-in user's stored profile merged with a fetched one; returns the stored user. */
    public static User updateProfile(User profile) {
        UserProfileManager.getInstance().updateUserProfile(profile);
        // Returns the manager's user read after the update, not the argument passed in.
        return UserProfileManager.getInstance().getUser();
    }

    /** The shop page of a brand's profile: "brandUrl" in the user's tags JSON, or null. */
    public static String getBrandUrl(User user) {
        String tags = user == null ? null : user.getTags();
        // Missing tags, or tags equal to "0", give null without parsing.
        if (isInvalid(tags)) return null;
        try {
            // Non-JSON text, a JSON array, or a brandUrl that is not a primitive all throw
            // RuntimeExceptions, which are caught below and turned into null.
            com.google.gson.JsonObject json = com.google.gson.JsonParser.parseString(tags).getAsJsonObject();
            return json.has("brandUrl") && !json.get("brandUrl").isJsonNull() ? json.get("brandUrl").getAsString() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** A profile's gender, with the label the edit screen shows. */
    public enum Gender {
        MALE("Male"), FEMALE("Female");

        public final String label;

        Gender(String label) {
            this.label = label;
        }

        /** From a stored value or a label in any case ("MALE", "Female", "m"); null for others. */
        public static Gender getGender(String value) {
            if (value == null) return null;
            for (Gender gender : values()) {
                // Matches the whole constant name or its first letter after trimming: " f " and
                // "Female" give FEMALE, "x" gives null. The label field is not compared.
                if (gender.name().equalsIgnoreCase(value.trim()) || gender.name().substring(0, 1).equalsIgnoreCase(value.trim())) {
                    return gender;
                }
            }
            return null;
        }
    }

    /** Months in calendar order with the short labels a birthday is written with ("4 Jan 1992"). */
    public enum Month {
        /**
         * convertDOBToUnixTimeStamp uses ordinal()+1 as the calendar month and getFormattedDOB
         * indexes values() by month-1, so the constants must stay in calendar order.
         */
        JAN("Jan"), FEB("Feb"), MAR("Mar"), APR("Apr"), MAY("May"), JUN("Jun"),
        JUL("Jul"), AUG("Aug"), SEP("Sep"), OCT("Oct"), NOV("Nov"), DEC("Dec");

        public final String label;

        Month(String label) {
            this.label = label;
        }
    }

    /** A birthday written "day month-label year" as epoch milliseconds (UTC midnight); null if unreadable. */
    public static Long convertDOBToUnixTimeStamp(String dob) {
        // Splits on runs of whitespace; null becomes zero parts and fails the length check.
        String[] parts = dob == null ? new String[0] : dob.trim().split("\\s+");
        if (parts.length != 3) return null;
        for (Month month : Month.values()) {
            if (month.label.equalsIgnoreCase(parts[1])) {
                try {
                    // Example: "4 Jan 1992" gives JAN with ordinal 0, so month 1 and 1992-01-04 at
                    // UTC midnight. A bad number or an impossible date such as "31 Feb 2000"
                    // throws, giving null.
                    return java.time.LocalDate.of(Integer.parseInt(parts[2]), month.ordinal() + 1, Integer.parseInt(parts[0]))
                            .atStartOfDay(java.time.ZoneOffset.UTC).toInstant().toEpochMilli();
                } catch (RuntimeException e) {
                    return null;
                }
            }
        }
        // Reached when the middle word is not a label, e.g. "4 January 1992".
        return null;
    }

    /** Epoch milliseconds as "day month-label year" (UTC), the form convertDOBToUnixTimeStamp reads. */
    public static String getFormattedDOB(Long dob) {
        if (dob == null) return null;
        // Read in UTC, as convertDOBToUnixTimeStamp writes it, so a round trip keeps the same day
        // on any device zone. The day is not zero-padded: "4 Jan 1992".
        java.time.LocalDate date = java.time.Instant.ofEpochMilli(dob).atZone(java.time.ZoneOffset.UTC).toLocalDate();
        return date.getDayOfMonth() + " " + Month.values()[date.getMonthValue() - 1].label + " " + date.getYear();
    }

    /**
     * Same rule as isInvalid, so "0" counts as empty.
     */
    public static boolean isEmpty(String value) {
        return isInvalid(value);
    }

    public static boolean isNotEmpty(String value) {
        return isValid(value);
    }

    /**
     * The name a profile shows: first and last name, else the name, else the public profile id.
     */
    public static String getName(User user) {
        if (user == null) return "";
        if (isValid(user.firstName) && isValid(user.firstName.trim())) {
            // Example: firstName " Ana " and lastName "Roy " give "Ana Roy"; a lastName of "0"
            // counts as missing and gives "Ana".
            return (user.firstName.trim() + (isValid(user.lastName) ? " " + user.lastName.trim() : "")).trim();
        }
        if (isValid(user.name)) return user.name.trim();
        // The public profile id is returned untrimmed; with nothing usable the result is "", never
        // null.
        return isValid(user.publicProfileId) ? user.publicProfileId : "";
    }

    /** Told when the shown profile's follower count moves (+1 on follow, -1 on unfollow). */
    public interface IUserFollowEvents {
        void onFollowerCountChange(int change);
    }

    /** Whether the public profile id is one of the config's special brand profiles. */
    public static boolean isSpecialBrandProfilePpid(String publicProfileId) {
        // The ppid and uidx checks both look in the same specialBrandProfiles collection from the
        // shared Configurator; the null guard keeps null out of contains.
        return publicProfileId != null && com.jalrafen.android.base.config.Configurator.getSharedInstance().specialBrandProfiles.contains(publicProfileId);
    }

    public static boolean isSpecialBrandProfileUidx(String uidx) {
        return uidx != null && com.jalrafen.android.base.config.Configurator.getSharedInstance().specialBrandProfiles.contains(uidx);
    }

    /** The user's badge for analytics: the roles in the user's tags JSON ({"roles": [...]}) joined by "·", or "" when none. */
    public static String getBadgeText(User user) {
        try {
            // A null user, null or non-JSON tags, or no "roles" array all end in a
            // RuntimeException caught below, which returns "".
            com.google.gson.JsonObject json = com.google.gson.JsonParser.parseString(user.getTags()).getAsJsonObject();
            StringBuilder text = new StringBuilder();
            for (com.google.gson.JsonElement role : json.getAsJsonArray("roles")) {
                // The separator goes in only once text is non-empty: roles ["Stylist","Creator"]
                // give "Stylist · Creator".
                text.append(text.length() == 0 ? "" : " · ").append(role.getAsString());
            }
            return text.toString();
        } catch (RuntimeException e) {
            return "";
        }
    }

    public static String getNameForPublicProfile(User user) {
        return getName(user);
    }

    public static String getProfilePicUrlFull(User user) {
        return user == null ? null : user.getImage();
    }

    public static String getCoverPicUrlFull(User user) {
        return user == null ? null : user.getCoverImage();
    }

    /**
     * Unlike getName, a null userProfile throws here. The result is up to two characters, taken
     * from the first name, else the name, else the public profile id, or "" when none is valid.
     */
    public static String getInitials(User userProfile) {

        String initials = "";
        String firstName = userProfile.firstName;
        String lastName = userProfile.lastName;

        if (isValid(firstName) && isValid(firstName.trim())) {
            // Runs of whitespace collapse to single spaces so split yields words. A leading space
            // still yields an empty first token: " Ana Roy" gives ["", "Ana", "Roy"] and initials
            // "A".
            firstName = firstName.replaceAll("\\s+", " ");
            String[] parts = firstName.split(" ");

            // A single word gives its first two letters: "Ana" gives "An".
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

                if (parts[1].length() == 1) {
                    initials = first + parts[1];
                } else if (parts[1].length() > 1) {
                    initials = first + parts[1].substring(0, 1);
                } else {
                    initials = first;
                }

            } else {

                if (isValid(lastName) && isValid(lastName.trim())) {
                    initials = firstName.substring(0, 1) + lastName.trim().substring(0, 1);
                } else {
                    initials = firstName.substring(0, 1);
                }
            }

        } else if (isValid(userProfile.name)) {

            // The name is used untrimmed, so its first two raw characters are taken.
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
        // Each height getter reads a dimension resource through the application instance,
        // converted to whole pixels for the current screen density.
        return MyntraApplication.getInstance2().getResources().getDimensionPixelSize(R.dimen.abc_action_bar_default_height_material);
    }

    public static int getTabHeight() {
        return MyntraApplication.getInstance2().getResources().getDimensionPixelSize(R.dimen.user_profile_tab_height);
    }

    public static int getFavTopMargin() {
        return MyntraApplication.getInstance2().getResources().getDimensionPixelSize(R.dimen.user_profile_fav_top_margin);
    }

    /** Heights on the likes grid: a product card, the space above the grid, the empty-likes block. */
    public static int getFavProductActualHeight() {
        return MyntraApplication.getInstance2().getResources().getDimensionPixelSize(R.dimen.user_profile_fav_product_height);
    }

    public static int getFavProductTopMarging() {
        return getFavTopMargin();
    }

    public static int getEmptyLikesUIHeight() {
        return MyntraApplication.getInstance2().getResources().getDimensionPixelSize(R.dimen.user_profile_empty_likes_height);
    }

    public static int getHeaderHeight() {
        return MyntraApplication.getInstance2().getResources().getDimensionPixelSize(R.dimen.user_profile_header_height);
    }

}
