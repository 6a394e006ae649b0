/*
 * Builds the parts a media player needs to read through a disk cache: a SimpleCache limited by a
 * least-recently-used evictor, an upstream DataSource.Factory, a background Executor and a
 * PriorityTaskManager. Builder holds optional settings and supplies a default for anything unset.
 * The CacheManager constructor takes each part from the builder once, in a fixed order, so builder
 * setters must be called before the manager is created. The default size limit is the platform
 * cache quota on API level O and later, and 100 MiB otherwise.
 */
package com.jalrafen.matrix.cache;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.storage.StorageManager;

import androidx.annotation.NonNull;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.CacheEvictor;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.util.PriorityTaskManager;
import com.google.android.exoplayer2.util.Util;
import com.jalrafen.matrix.utils.BackgroundTaskExecutor;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;


/**
 * Manages the media cache, data source factory and task executor
 */
public class CacheManager {
    // Cache
    private Cache mCache;
    private CacheDataSourceFactory cacheDataSourceFactory;

    // Private
    private ConcurrentMap<String, AtomicBoolean>    cacheMap;
    private PriorityTaskManager                     priorityTaskManager;
    private Executor                                executor;
    private DataSource.Factory                      dataSourceFactory;
    private CacheDataSource.Factory                 downloaderConstructorHelper;

    /**
     * Reads everything from the builder once, so later builder changes do not reach this manager.
     * buildCache constructs the cache object here, which is why the directory must already be set
     * on the builder.
     */
    public CacheManager(Builder builder) {
        this.mCache = builder.buildCache();
        this.executor = builder.getExecutor();
        this.priorityTaskManager = builder.getPriorityTaskManager();
        this.dataSourceFactory = builder.buildDataSourceFactory();
        this.cacheMap = new ConcurrentHashMap<>();
    }

    public static class Builder {

        /**
         * 100 * 1024 * 1024 = 104,857,600 bytes (100 MiB). The product fits in an int before it is
         * widened to long.
         */
        public final static long                 MAX_CACHE_SIZE = 100 * 1024 * 1024;
        private PriorityTaskManager              priorityTaskManager;
        private CacheEvictor                     cacheEvictor;
        private Cache                            cache;
        private File                             cacheDirectory;
        /**
         * Stays at the default when the quota lookup is skipped on older platforms or fails.
         */
        private long                             maxCacheSize = MAX_CACHE_SIZE;
        private Context                          context;
        private Executor                         executor;
        private DataSource.Factory               dataSourceDownloadFactory;

        public Builder(@NonNull Context context) {
            this.context = context;

            // getCacheQuotaBytes and getUuidForPath exist only from API level O.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
                if (storageManager != null) {
                    try {
                        // setCacheDirectory cannot have run yet, so cacheDirectory is null here
                        // and the quota is read for the volume of context.getCacheDir(). An
                        // IOException is swallowed, which leaves maxCacheSize at its default.
                        maxCacheSize = storageManager.getCacheQuotaBytes(
                                storageManager.getUuidForPath((cacheDirectory == null ? context.getCacheDir() : cacheDirectory)));
                    } catch (IOException e) {
                    }
                }
            }
        }

        public final Cache buildCache() {
            // A preset cache is returned as is. Otherwise every call constructs a new SimpleCache
            // over the chosen directory with an LRU evictor capped at maxCacheSize. ExoPlayer
            // allows only one SimpleCache per directory at a time, so this should run once per
            // directory.
            return cache == null ? new SimpleCache(
                    cacheDirectory == null ?
                            context.getCacheDir() : cacheDirectory,
                    cacheEvictor == null ? new LeastRecentlyUsedCacheEvictor(maxCacheSize) : cacheEvictor) : cache;
        }

        public final DataSource.Factory buildDataSourceFactory() {
            // The default factory tags requests with a user agent built from the application
            // label.
            return dataSourceDownloadFactory == null ? new DefaultDataSourceFactory(context,
                    Util.getUserAgent(context, getApplicationName())) : dataSourceDownloadFactory;
        }

        private String getApplicationName() {
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            // A labelRes of 0 means the label is stored as literal text rather than as a string
            // resource.
            int stringId = applicationInfo.labelRes;

            return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);
        }

        public final Executor getExecutor() {
            // Created lazily and stored, so repeated calls return the same executor.
            if (executor == null) {
                executor = new BackgroundTaskExecutor();
            }
            return executor;
        }

        public final PriorityTaskManager getPriorityTaskManager() {
            // Unlike getExecutor, it does not store what it creates, so each call with nothing
            // preset returns a new PriorityTaskManager.
            return priorityTaskManager == null ? new PriorityTaskManager() : priorityTaskManager;
        }

        public final void setCacheDirectory(File cacheDirectory) {
            // Only buildCache reads this. It has no effect on the quota already computed in the
            // Builder constructor.
            this.cacheDirectory = cacheDirectory;
        }
    }
}
