/*
 * Lazily creates one GenericLogger and returns it from both getters. It is synchronized so
 * concurrent first calls create only one.
 */
package com.jalrafen.android.commons.utils.logging;

public class LoggerFactory {
    private static IMYNLogger sharedLogger;

    public synchronized static IMYNLogger getSharedLogger() {
        return sharedLogger == null ? (sharedLogger = new GenericLogger()) : sharedLogger;
    }

    public static IMYNLogger getLogger() {
        return getSharedLogger();
    }
}
