/*
 * Lazily creates one process-wide CacheManager whose cache sits in an "exoplayer" folder under the
 * app cache directory. Double-checked locking makes concurrent first calls build it only once.
 */
package com.jalrafen.matrix.cache;

import android.content.Context;

import androidx.annotation.NonNull;

import java.io.File;

/**
 * Holds the shared {@link CacheManager} instance, created on first use.
 */
public class DefaultCacheManager {
    /**
     * volatile lets threads that read the manager without the lock see it fully built.
     */
    private static volatile CacheManager CacheManager;

    public DefaultCacheManager() {
    }

    @NonNull
    public static CacheManager getInstance(@NonNull Context context) {
        // Only the context from the first creating call is used. Later calls get the stored
        // manager whatever context they pass.
        if (CacheManager == null) {
            synchronized(DefaultCacheManager.class) {
                if (CacheManager == null) {
                    CacheManager.Builder builder = new CacheManager.Builder(context);
                    builder.setCacheDirectory(new File(context.getCacheDir().toString() + File.separator + "exoplayer"));
                    CacheManager = new CacheManager(builder);
                }
            }
        }

        return CacheManager;
    }
}
