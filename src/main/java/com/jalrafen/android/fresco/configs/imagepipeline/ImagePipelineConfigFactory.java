package com.jalrafen.android.fresco.configs.imagepipeline;

import android.content.Context;
import android.util.Log;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.internal.Supplier;
import com.facebook.common.logging.FLog;
import com.facebook.common.util.ByteConstants;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.listener.RequestListener;
import com.facebook.imagepipeline.listener.RequestLoggingListener;
import com.jalrafen.android.commons.base.MyntraBaseApplication;
import com.jalrafen.android.fresco.MYNImageUtils;

import java.util.HashSet;
import java.util.Set;

import okhttp3.OkHttpClient;

/**
 * Helper class that sets up and creates our PipelineConfig for Fresco.
 */
public class ImagePipelineConfigFactory {

    private static final String IMAGE_PIPELINE_CACHE_DIR = "myn-imagepipeline-cache";

    /**
     * Cached pipeline config; it is built once per process and later context arguments are
     * ignored.
     */
    private static ImagePipelineConfig sImagePipelineConfig;
    private static ImagePipelineConfig sOkHttpImagePipelineConfig;


    /**
     * Returns the pipeline config object based on the okhttp client, creating it on first use.
     *
     * @param context the valid application context (non-null)
     * @return the pipeline config object with a okhttp backend
     */
    public static ImagePipelineConfig getOkHttpImagePipelineConfig(Context context) {
        // Lazy init without locking; concurrent first calls may each build a config, and the last
        // assignment wins.
        if (sOkHttpImagePipelineConfig == null) {

            // Falls back to a fresh default OkHttpClient when the application has not provided a
            // Fresco client.
            ImagePipelineConfig.Builder configBuilder = OkHttpImagePipelineConfigFactory.newBuilder(context, MyntraBaseApplication.getCurrentInstance().getFrescoOkHttpClient() != null ? MyntraBaseApplication.getCurrentInstance().getFrescoOkHttpClient() : new OkHttpClient());

            // provide the configurator to override the caches
            configureCaches(configBuilder, context);

            // Provides control over logging for the pipeline
            configureLoggingListeners(configBuilder);

            // set VERBOSE log level
            FLog.setMinimumLoggingLevel(FLog.VERBOSE);

            sOkHttpImagePipelineConfig = configBuilder.build();
        }

        return sOkHttpImagePipelineConfig;
    }


    /**
     * Sets up the bitmap memory cache, sized by the device year class, and a 60 MB disk cache.
     *
     * @param configBuilder the builder for the pipeline for configuration.
     */
    private static void configureCaches(ImagePipelineConfig.Builder configBuilder, Context context) {

        // The year-class helper returns megabytes; for example 40 becomes 41,943,040 bytes. Large
        // results could overflow int.
        int memCache = MYNImageUtils.getCacheSizeForDevice() * 1024 * 1024;
        Log.v("myn-commons", "cache-size-calculated== " + memCache / (1024 * 1024));

        // Bitmap cache and eviction queue are both capped by the same byte budget, while entry
        // counts are effectively unbounded.
        final MemoryCacheParams bitmapCacheParams =
                new MemoryCacheParams(
                        memCache, // Max total size of elements in the cache
                        Integer.MAX_VALUE,                     // Max entries in the cache
                        memCache, // Max total size of elements in eviction queue
                        Integer.MAX_VALUE,                     // Max length of eviction queue
                        Integer.MAX_VALUE);

        // This is the primary cache for decoded bitmaps
        configBuilder.setBitmapMemoryCacheParamsSupplier(
                new Supplier<MemoryCacheParams>() {
                    // Always returns the same params, so the cache limits never change at runtime.
                    public MemoryCacheParams get() {
                        return bitmapCacheParams;
                    }
                })

                // Defines the disk cache where Fresco stores temporary files
                .setMainDiskCacheConfig(
                        DiskCacheConfig.newBuilder(context)
                                .setBaseDirectoryPath(context.getApplicationContext().getCacheDir())
                                .setBaseDirectoryName(IMAGE_PIPELINE_CACHE_DIR)
                                .setMaxCacheSize(60 * ByteConstants.MB)
                                .build());
    }

    /**
     * Provides information about the pipeline, sets up logging.
     *
     * @param configBuilder the builder for the pipeline ui
     */
    private static void configureLoggingListeners(ImagePipelineConfig.Builder configBuilder) {

        Set<RequestListener> requestListeners = new HashSet<>();
        // Logs every image request, which adds overhead to each load.
        requestListeners.add(new RequestLoggingListener());

        configBuilder.setRequestListeners(requestListeners);
    }
}
