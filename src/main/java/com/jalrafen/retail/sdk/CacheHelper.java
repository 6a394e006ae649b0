package com.jalrafen.retail.sdk;

import android.util.LruCache;

import com.google.gson.JsonObject;
import com.jalrafen.objectcache.Entry;

import java.util.HashMap;
import java.util.Map;

/**
 * Named in-memory caches of JSON responses. Each entry keeps its own duration; an expired entry
 * is no longer returned by fetch/get but is still served by fetchEvenIfExpired, so a screen can
 * show stale data while requiresFetch tells it to refresh.
 */
public class CacheHelper {
    private static final String DEFAULT_CACHE = "default";
    private static final int MAX_ENTRIES = 200;
    private static final Map<String, CacheHelper> instances = new HashMap<>();

    private final LruCache<String, Entry> cache = new LruCache<>(MAX_ENTRIES);

    private CacheHelper() {
    }

    public static synchronized CacheHelper cacheInstance(String name) {
        CacheHelper instance = instances.get(name);
        if (instance == null) {
            instance = new CacheHelper();
            instances.put(name, instance);
        }
        return instance;
    }

    public static CacheHelper defaultCache() {
        return cacheInstance(DEFAULT_CACHE);
    }

    public static CacheHelper getInstance() {
        return defaultCache();
    }

    /**
     * Null when nothing is stored under key or its duration has passed.
     */
    public final JsonObject fetch(String key) {
        Entry entry = cache.get(key);
        if (entry == null || entry.isExpired()) {
            return null;
        }
        return (JsonObject) entry.value;
    }

    public final JsonObject fetchEvenIfExpired(String key) {
        Entry entry = cache.get(key);
        return entry == null ? null : (JsonObject) entry.value;
    }

    public final boolean requiresFetch(String key) {
        Entry entry = cache.get(key);
        return entry == null || entry.isExpired();
    }

    /**
     * Stores value for duration milliseconds from now; a null value removes the key.
     */
    public final void write(String key, JsonObject value, long duration) {
        if (value == null) {
            cache.remove(key);
        } else {
            cache.put(key, new Entry(duration, value));
        }
    }

    public final JsonObject get(String key) {
        return fetch(key);
    }

    public final void put(String key, JsonObject value, long duration) {
        write(key, value, duration);
    }

    public final void remove(String key) {
        cache.remove(key);
    }
}
