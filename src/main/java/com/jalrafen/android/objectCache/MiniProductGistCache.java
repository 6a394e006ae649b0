/*
 * Keeps one process-wide cache that holds objects in an in-memory LruCache and also writes them as
 * JSON to a disk-backed ObjectCache in the app's cache directory. Each put runs on a background
 * scheduler, and the disk cache is opened lazily on the first write.
 */
package com.jalrafen.android.objectCache;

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

    private static final String FOLDER = "gistcache";
    private static final int DISK_CACHE_SIZE = 1024 * 1024;
    /**
     * LruCache's default sizeOf counts each entry as 1, so this caps the memory cache at 100
     * entries and evicts the least recently used.
     */
    private static int cacheSize = 100;
    ObjectCache objectCache;
    private File cacheDir;
    private static MiniProductGistCache instance;
    private LruCache<String, Object> lru;

    private MiniProductGistCache() {
        cacheDir = MyntraBaseApplication.getInstance().getCacheDir();
        lru = new LruCache<>(cacheSize);
    }

    public synchronized static MiniProductGistCache getInstance() {
        if (instance == null) {
            instance = new MiniProductGistCache();
        }
        return instance;
    }

    /**
     * The memory write is also inside the posted task, so a lookup right after put can still miss
     * the value.
     */
    public final synchronized void put(final String key, final Object value) {
        MYNSchedulars.getBackgroundScheduler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    lru.put(key, value);
                    // Round-trips through a JSON string to get a JsonObject; a value whose JSON is
                    // not an object makes fromJson throw, so it stays only in memory.
                    String gsonString = new Gson().toJson(value);
                    JsonObject jsonObject = new Gson().fromJson(gsonString, JsonObject.class);
                    getObjectCache().put(key, jsonObject, CacheDuration.WISHLIST_SUMMARY);
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Synchronized so concurrent background tasks open the 1 MiB disk cache only once.
     */
    private synchronized ObjectCache getObjectCache() {
        if (objectCache == null) {
            objectCache = ObjectCache.open(cacheDir, FOLDER, AppVersionFinder.getAppVersion(), DISK_CACHE_SIZE);
        }
        return objectCache;
    }
}
