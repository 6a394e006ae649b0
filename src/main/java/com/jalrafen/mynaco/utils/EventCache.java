/*
 * Keeps one lazily opened ObjectCache in the app cache directory, shared by every caller, and
 * stores string event data under keys with a one-day expiry. getObjectCache opens the cache on
 * first use with the app's version code and a fixed size, so put and get need no setup call
 * beforehand.
 */
package com.jalrafen.mynaco.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.jalrafen.objectcache.ObjectCache;

/**
 * Class to handle caching of events.
 */
public class EventCache {

    private static final String FOLDER_NAME = "eventCache";

    /**
     * 24 * 3600 * 1000 = 86,400,000 ms, one day; the product fits in an int.
     */
    private static final long EXPIRY_TIME = 24 * 3600 * 1000;

    /**
     * 2048 * 1024 = 2,097,152 bytes, 2 MiB.
     */
    private static final int DISK_CACHE_SIZE = 2048 * 1024;

    /**
     * Volatile so a thread that skips the lock still sees a fully opened instance.
     */
    private static volatile ObjectCache objectCache;

    public static ObjectCache getObjectCache(final Context context){
        // Double-checked locking: the outer check avoids the lock once opened, the inner one stops
        // two racing first callers from opening it twice.
        if(objectCache == null) {
            synchronized (EventCache.class) {
                if(objectCache == null) {
                    // Only the first caller's Context is used; later contexts are ignored.
                    objectCache = ObjectCache.open(context.getCacheDir(), FOLDER_NAME, getAppVersionCode(context), DISK_CACHE_SIZE);
                }
            }
        }
        return objectCache;
    }

    public static void put(final Context context, String key, String data){
        ObjectCache objectCache = getObjectCache(context);
        objectCache.put(key, data, EXPIRY_TIME);
    }

    public static String get(final Context context, String key){
        ObjectCache objectCache = getObjectCache(context);
        return objectCache.get(key, String.class);
    }

    private static int getAppVersionCode(Context context) {
        PackageInfo pkgInfo = null;
        try {
            pkgInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException nameNotFoundEx) {
            nameNotFoundEx.getMessage();
        }
        return pkgInfo.versionCode;
    }
}
