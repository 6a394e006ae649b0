package com.jalrafen.retail.sdk;

import android.util.LruCache;

import com.jalrafen.objectcache.Entry;

/**
 * Lazily created in-memory LRU store that wraps each value in an Entry carrying its time-to-live.
 */
public class MemCache {
  private static MemCache instance;
  private LruCache<String, Entry> memCache;

  public MemCache() {
    final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
    final int cacheSize = maxMemory / 16;
    memCache = new LruCache<String, Entry>(cacheSize) {
      // The default sizeOf counts 1 per entry, so the limit caps entries, not KB: a 256 MB heap
      // gives 262144 / 16 = 16384 entries.
      @Override protected final int sizeOf(String key, Entry value) {
        return super.sizeOf(key, value);
      }
    };
  }

  public static MemCache getInstance() {
    if (instance == null) {
      instance = new MemCache();
    }
    return instance;
  }

  public final Entry getEntry(String identity) {
    // Does not check isExpired, so expired entries are returned until evicted or removed.
    return memCache.get(identity);
  }

  public final void remove(String identity) {
    memCache.remove(identity);
  }

  public final void put(String identity, Object value, long ttl) {
    memCache.put(identity, new Entry(ttl, value));
  }
}
