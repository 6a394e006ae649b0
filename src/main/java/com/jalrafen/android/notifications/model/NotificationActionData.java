/*
 * Maps a notification type string to its fixed summary, body, title and action URL texts. Each of
 * the four lookups switches on the same four type constants and falls back to a generic text for
 * any other value. The methods keep no state, so a caller picks one type and asks each lookup for
 * its part.
 */
package com.jalrafen.android.notifications.model;

public class NotificationActionData {
    public static final String TYPE_SUCCESS = "type_success";
    public static final String TYPE_PROGRESS = "type_progress";
    public static final String TYPE_FAILURE = "type_failure";
    public static final String TYPE_LOGIN = "type_login";

    public static String getSummary(String type) {
        // A null type makes the string switch throw NullPointerException instead of reaching the
        // default branch.
        switch (type) {
            case TYPE_SUCCESS:
                // This text carries a %s slot, so it is a format pattern and not finished text.
                return "You added this %s to your wishlist!";
            case TYPE_PROGRESS:
                return "Please wait...";
            case TYPE_FAILURE:
                return "Something went wrong &#128577";
            case TYPE_LOGIN:
                return "You are logged out &#128577";
            default:
                return "Oops!! &#128577";
        }
    }

    public static String getBodyText(String type) {
        switch (type) {
            case TYPE_SUCCESS:
                return "Browse your wishlist now!";
            case TYPE_PROGRESS:
                return "Adding to wishlist!";
            case TYPE_FAILURE:
                return "Please click here to wishlist your fave!";
            case TYPE_LOGIN:
                return "Please log in now!";
            default:
                return "Something went wrong &#128577";
        }
    }

    public static String getTitle(String type) {
        switch (type) {
            case TYPE_SUCCESS:
                return "Thank you for shopping on ShopApp!";
            case TYPE_PROGRESS:
                return "Please wait";
            case TYPE_FAILURE:
                return "Thank you for shopping on ShopApp!";
            case TYPE_LOGIN:
                return "Login";
            default:
                return "Oops!!";
        }
    }

    public static String getActionUrl(String type) {
        switch (type) {
            case TYPE_SUCCESS:
                return "https://www.shop.example/user/my/collection/wishlist";
            case TYPE_PROGRESS:
                // The progress type gets an empty URL, unlike the other cases, which each return
                // an address.
                return "";
            case TYPE_FAILURE:
                return "https://www.shop.example/%s";
            case TYPE_LOGIN:
                return "https://www.shop.example/login";
            default:
                return "https://www.shop.example/";
        }
    }
}
