package com.jalrafen.android;

/**
 * App-wide constants.
 */
public class MYNConstants {

    public static class Commons {
        /** How long a refreshed token is used before BackgroundRefreshService renews it: one day. */
        public static final long REFRESH_INTERVAL_TOKEN = 24 * 60 * 60 * 1000L;
    }
}
