/*
 * Two-level cache of objects by string key: a lazily created singleton keeps recent values in an
 * in-memory LRU and writes each insert through to a disk ObjectCache under the app cache
 * directory. Reads check memory first and fall back to disk. Writes are queued on a background
 * scheduler, so a value read right after insertData may not be there yet.
 */
package com.jalrafen.android.MiniGistCache;

import android.util.LruCache;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jalrafen.android.commons.MYNSchedulars;
import com.jalrafen.android.commons.base.MyntraBaseApplication;
import com.jalrafen.objectcache.ObjectCache;
import com.jalrafen.retail.sdk.constants.CacheDuration;
import com.jalrafen.retail.sdk.utils.AppVersionFinder;

import java.io.File;

public class MiniProductGistCache {
    private static MiniProductGistCache instance;
    /**
     * LruCache counts entries here rather than bytes, since sizeOf is not overridden, so memory
     * holds at most 100 values.
     */
    private static int cacheSize = 100;
    private LruCache<String, Object> lru;
    private File cacheDir;
    private static final String FOLDER = "gistcache";
    /**
     * 1024 * 1024 * 1 = 1,048,576, handed to ObjectCache.open as its size limit.
     */
    private static final int DISK_CACHE_SIZE = 1024 * 1024 * 1;
    ObjectCache objectCache;

    private MiniProductGistCache() {
        cacheDir = MyntraBaseApplication.getCurrentInstance().getCacheDir();
        lru = new LruCache<String, Object>(cacheSize);
    }

    public static synchronized MiniProductGistCache getInstance() {
        if (instance == null) {
            instance = new MiniProductGistCache();
        }
        return instance;
    }

    /**
     * A disk hit is returned without being copied into the LRU. The cast to T is unchecked, so a
     * mismatched classType only fails at the caller's assignment.
     */
    public synchronized <T> T getValue(String key, Class classType) {
        Object object = lru.get(key);
        if (object == null) {
            object = getObjectCache().get(key, classType);
        }
        return (T) object;

    }

    public synchronized void insertData(final String key, final Object data) {
        MYNSchedulars.getBgSchedular().post(new Runnable() {
            @Override public void run() {
                try {
                    lru.put(key, data);
                    // Round-trips the value through Gson so the disk cache stores a JsonObject
                    // tree rather than the object itself.
                    String jsonString = new Gson().toJson(data);
                    JsonObject json = new Gson().fromJson(jsonString, JsonObject.class);
                    getObjectCache().put(key, json, CacheDuration.WISHLIST_SUMMARY);
                } catch (Exception e) {
                }

            }
        });

    }

    /**
     * Opens the disk cache on first use with the current app version; later calls reuse the same
     * instance.
     */
    private synchronized ObjectCache getObjectCache() {
        if (objectCache == null) {
            objectCache = ObjectCache.open(cacheDir, FOLDER, AppVersionFinder.getAppVersion(), DISK_CACHE_SIZE);
        }

        return objectCache;

    }
}
