/*
 * Measures the app's cache directory on disk and reports it as one analytics event.
 * computeCacheSize walks a file tree and rounds each file up to whole 4096-byte blocks.
 * reportCacheSize runs three such walks on an I/O thread, formats them with formatSize, and routes
 * a CustomData event from the main thread.
 */
package com.jalrafen.android.helpers;

import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.analytics.AnalyticsHelper;
import com.jalrafen.mynaco.builders.MynacoEventBuilder;
import com.jalrafen.mynaco.builders.resultset.CustomData;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.concurrent.Callable;

public final class CacheEventHelper {
    private static final String EVENT_NAME = "CacheSize";
    private static final String EVENT_TYPE = "app_cache_size";
    private static final String TOTAL_CACHE = "total_cache";
    private static final String IMAGE_CACHE_NAME = "image_cache";
    private static final String JS_BUNDLE_FILE_NAME = "android-jsbundle";
    /**
     * Decimal units, 1000-based, so 1500 bytes are reported as 1.5 KB.
     */
    private static final long KB = 1000;
    private static final long MB = 1000000;
    /**
     * Assumed file-system block size; every file length is rounded up to a multiple of it.
     */
    private static final int BLOCK_SIZE = 4096;

    /**
     * Calculate cache by recursion in file system and calculate block size
     */
    public static long computeCacheSize(File file) {

        // A null or missing file adds nothing, so an absent image or bundle directory reports 0.
        if (file == null || !file.exists()) {
            return 0;
        }

        long totalBlocks = 0;
        if (file.isDirectory()) {
            /* size of a directory is the sum of sizes of files and directories within */
            final File[] childFiles = file.listFiles();
            // listFiles returns null when the directory can't be read. Such a subtree counts as 0
            // instead of failing the walk.
            if (childFiles != null) {
                for (File childFile : childFiles) {
                    totalBlocks += computeCacheSize(childFile);
                }
            }
        } else {
            long fileLength = file.length();
            // Example: 5000 bytes becomes 8192 (two blocks), 4096 stays 4096, and an empty file
            // stays 0 since 0 % 4096 is 0.
            if (fileLength % BLOCK_SIZE != 0) { // Partial block
                fileLength = ((fileLength / BLOCK_SIZE) + 1) * BLOCK_SIZE; // Round to BLOCK_SIZE bytes
            }
            totalBlocks += fileLength;
        }
        return totalBlocks;
    }

    /**
     * The size of a file, or of a directory with everything in it, in bytes.
     */
    public static double getSize(File file) {
        return computeCacheSize(file);
    }

    public static String formatSize(double size) {
        final String kbString = " KB";
        final String mbString = " MB";
        final String bString = " B";
        final String done;
        // Because size is a double, the number keeps a decimal. 512 gives "512.0 B", 2500 gives
        // "2.5 KB" and 3000000 gives "3.0 MB".
        if (size < KB) {
            done = size + bString;
        } else if (size < MB) {
            done = size / KB + kbString;
        } else {
            done = size / MB + mbString;
        }
        return done;
    }

    public final void reportCacheSize() {
        Callable<CustomData> customFetchCallable = () -> {
            final File applicationCacheDir = MyntraApplication.getInstance3().getApplicationContext()
                    .getCacheDir();

            final File imageCacheDir = new File(applicationCacheDir, IMAGE_CACHE_NAME);
            final File jsBundleDir = new File(applicationCacheDir, JS_BUNDLE_FILE_NAME);

            // The image and bundle directories lie inside the cache directory, so the total
            // already includes them. Subtracting both leaves the rest as others_cache.
            final long totalCacheSize = computeCacheSize(applicationCacheDir);
            final long imageCacheSize = computeCacheSize(imageCacheDir);
            final long jsBundleSize = computeCacheSize(jsBundleDir);

            // Each slot holds "name: size", in the order total, image, others.
            return new CustomData(TOTAL_CACHE + ": " + formatSize(totalCacheSize),
                    IMAGE_CACHE_NAME + ": " + formatSize(imageCacheSize),
                    "others_cache: " + formatSize(totalCacheSize - imageCacheSize - jsBundleSize), null, null);
        };

        // The walks run on Schedulers.io() and the event is built on the main thread. The observer
        // disposes itself after success or error, and an error sends no event.
        Single.fromCallable(customFetchCallable)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSingleObserver<CustomData>() {
                    @Override
                    public final void onSuccess(CustomData customData) {
                        final String eventName = EVENT_NAME;
                        final String eventType = EVENT_TYPE;

                        final MynacoEventBuilder eventBuilder = new MynacoEventBuilder();
                        eventBuilder.addField(eventName, "eventName");
                        eventBuilder.addField(eventType, "eventType");
                        eventBuilder.setType(eventType);
                        eventBuilder.setCustomData(customData);

                        AnalyticsHelper.routeEvent(eventBuilder.build());
                        dispose();
                    }

                    @Override
                    public final void onError(Throwable e) {
                        dispose();
                    }
                });
    }
}
