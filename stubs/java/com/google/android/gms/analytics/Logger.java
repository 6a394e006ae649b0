/*
 * Stand-in for com.google.android.gms.analytics.Logger of Google Analytics for Android
 * (play-services-analytics-impl), which the registry does not serve: the level below which the
 * library's messages are dropped.
 */
package com.google.android.gms.analytics;

public class Logger {

    public static class LogLevel {
        public static final int VERBOSE = 0;
        public static final int INFO = 1;
        public static final int WARNING = 2;
        public static final int ERROR = 3;
    }

    private volatile int logLevel = LogLevel.WARNING;

    public void setLogLevel(int level) {
        logLevel = level;
    }

    public int getLogLevel() {
        return logLevel;
    }
}
