/*
 * Lazily opens one disk object cache of 1 MiB (1,048,576 bytes) in a reactUpdater folder of the
 * app cache directory, passing the app version code to the cache.
 */
package com.jalrafen.android.react.updater.service;

import com.jalrafen.android.MyntraApplication;
import com.jalrafen.objectcache.ObjectCache;
import com.jalrafen.retail.sdk.utils.AppVersionFinder;

public class UpdaterObjectCache {
    private static final String FOLDER_NAME = "reactUpdater";
    private static final int DISK_CACHE_SIZE = 1024 * 1024;

    private static volatile ObjectCache objectCache = null;

    public static ObjectCache getObjectCache() {
        // Double-checked locking: the volatile field lets threads see a fully opened cache, and
        // the second check under the lock stops two threads from both opening it.
        if (objectCache == null) {
            synchronized (UpdaterObjectCache.class) {
                if (objectCache == null) {
                    objectCache = ObjectCache.open(MyntraApplication.getInstance().getCacheDir(), FOLDER_NAME, AppVersionFinder.getVersionCode(), DISK_CACHE_SIZE);
                }
            }
        }
        return objectCache;
    }
}
