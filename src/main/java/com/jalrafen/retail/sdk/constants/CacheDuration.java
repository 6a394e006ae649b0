/*
 * Cache lifetimes in milliseconds, each built from the unit constants by TimeUnit conversion;
 * interface fields are implicitly public static final.
 */
package com.jalrafen.retail.sdk.constants;

import java.util.concurrent.TimeUnit;

public interface CacheDuration {
    long SECOND = TimeUnit.SECONDS.toMillis(1L);
    long MINUTE = TimeUnit.MINUTES.toMillis(1L);
    long HOUR = TimeUnit.HOURS.toMillis(1L);
    long DAY = TimeUnit.DAYS.toMillis(1L);

    /**
     * For example SEARCH is 5 × 60,000 = 300,000 ms, and WISHLIST_SUMMARY is 24 × 3,600,000 =
     * 86,400,000 ms, the same as DAY.
     */
    long SEARCH = 5 * MINUTE;
    long PDP = 5 * MINUTE;
    long CART_COUNT = 10 * MINUTE;
    long PROFILE_AND_MORE_PAGE = 30 * MINUTE;
    long WISHLIST_SUMMARY = 24 * HOUR;

    long ASK_BASIC_PERMISSIONS = 5 * MINUTE;

    long LANDING_PAGE = 30 * MINUTE;
    long SIZE_CHART = DAY;
    long SEARCH_CATEGORIES = DAY;
    long LEFT_NAV = DAY;
    long RIGHT_NAV = DAY;
    long STREAM_NAV = HOUR;
    long FETCH_LIKE_SUMMARY = 5 * MINUTE;
    long LIKECOUNT_PRODUCT = 5 * MINUTE;
    long NOTIFICATION_GET_COUNT = 5 * MINUTE;
    long FETCH_COLLECTION_DETAIL = 5 * MINUTE;
    long USER_PROFILE = 30 * MINUTE;
}
