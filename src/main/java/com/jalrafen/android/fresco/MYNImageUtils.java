package com.jalrafen.android.fresco;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.cache.common.WriterCallback;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.logging.FLog;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.AbstractDataSource;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.datasource.DataSubscriber;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.cache.StagingArea;
import com.facebook.imagepipeline.common.Priority;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.jalrafen.android.commons.base.MyntraBaseApplication;
import com.jalrafen.android.commons.utils.logging.LoggerFactory;
import com.jalrafen.android.fresco.configs.ConfigConstants;
import com.jalrafen.android.fresco.utils.IBitmapDownloader;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * Manages the lifecycle of the most things in the fresco library.
 */
public class MYNImageUtils {

    /**
     * This contanins all the adjustable parameters which we can tuen on as per requirements.
     */
    public static class Config {
        /* is webp a required format ? */
        public boolean usewebP = true;

        /* do we need ssl  for images */
        public boolean enableSSLForImages = true;



    }

    /**
     * Marks whether the cache is queried on failure; it defaults to false.
     */
    private static final boolean CACHE_CALL_ON_FAILURE_DEFAULT = false;
    private static final String TAG = MYNImageUtils.class.getSimpleName();
    public static Config config = new Config();
    /**
     * Shared across the whole process and not synchronized.
     */
    public static Set<String> UNIQUE_IMAGE_REQUEST_URLS = new HashSet<>();
    public ScalingUtils.ScaleType SCALE_TYPE;
    public ScalingUtils.ScaleType ACTUAL_IMAGE_SCALE_TYPE;
    private int FADE_IN_DURATION;
    private Drawable retryImgDrawable;
    private ScalingUtils.ScaleType retryImgScaleType;
    private RoundingParams bitmapOnly;

    private GenericDraweeHierarchyBuilder builder;

    /**
     * Checks if the image is cached on file system.
     *
     * @return true if image is cached either on memory or disk.
     */

    private static boolean isInMemoryCache(final String url) {
        if (StringUtils.isEmpty(url)) {
            return false;
        }
        CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(ImageRequest.fromUri(url), null);
        EncodedImage fromMemoryCache = StagingArea.getInstance().get(cacheKey);
        if (null != fromMemoryCache) {
            fromMemoryCache.close();
            return true;
        }

        /**
         * Falls back to the file caches.
         */
        try {
            return ImagePipelineFactory
                    .getInstance().getMainFileCache().hasKey(cacheKey) || ImagePipelineFactory.getInstance()
                    .getSmallImageFileCache().hasKey(cacheKey);

        } catch (NullPointerException e1) {
        }

        return false;
    }

    /** Releases the image references a screen held (the PDP's gallery images). */
    public static void clearImageCloseableRefMap(java.util.Map<String, CloseableReference<CloseableImage>> imageRefMap) {
        if (imageRefMap != null) {
            for (CloseableReference<CloseableImage> reference : imageRefMap.values()) {
                CloseableReference.closeSafely(reference);
            }
        }
    }

    /**
     * The url is not empty here, so the second emptiness check always passes and uri is never
     * null.
     */
    public static boolean isImageCached(final String url) {
        if (StringUtils.isEmpty(url)) {
            return false;
        }
        final ImagePipeline imagePipeline = MyntraBaseApplication.getInstance().getImagePipeline();
        Uri uri = null;
        if (!StringUtils.isEmpty(url)) {
            uri = Uri.parse(url);
        }

        /**
         * Asks the app's image pipeline first, then the staging area and file caches.
         */
        if (imagePipeline.isInBitmapMemoryCache(uri) || isInMemoryCache(url)) {
            return true;
        }
        return false;
    }

    /**
     * Prefetches the Bitmaps , which can be used for later view.
     */
    public static void prefetchBitmap(final String url, final Priority priority, Context context, final IBitmapDownloader downloader) {
        if (StringUtils.isEmpty(url)) {
            return;
        }
        Uri uri = Uri.parse(url);
        Priority localPriority = Priority.HIGH;
        if (priority != null) {
            localPriority = priority;
        }

        ImageRequestBuilder b = ImageRequestBuilder.newBuilderWithSource(uri);
        b.setRequestPriority(localPriority);

        b.setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH);
        ImageRequest imageRequest = b.build();

        Context localContext = context;
        if (localContext == null) {
            localContext = MyntraBaseApplication.getInstance();
        }

        // The subscriber runs on whatever thread delivers the result, because of
        // CallerThreadExecutor. The downloader receives the CloseableReference and must close it,
        // for example through closeReferences.
        final DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline().fetchDecodedImage(imageRequest, localContext);

        final DataSubscriber<CloseableReference<CloseableImage>> dataSubscriber =
                new BaseDataSubscriber<CloseableReference<CloseableImage>>() {
                    @Override
                    public void onNewResultImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                        final CloseableReference<CloseableImage> imageReference = dataSource.getResult();
                        // A successful result with no image is reported as a failure.
                        if (imageReference != null) {
                            downloader.onBitmapReady(imageReference);
                        } else {
                            downloader.onDownloadFailure();
                        }

                    }

                    @Override
                    public void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                        downloader.onDownloadFailure();
                    }

                };

        dataSource.subscribe(dataSubscriber, CallerThreadExecutor.getInstance());

    }

    /**
     * Fetches and decodes the image at url and hands the result to the downloader: onSuccess with
     * the image (the downloader closes the reference), onFailure with the failed data source.
     */
    public static void downloadBitmap(final String url, final Priority priority, Context context, final IBitmapDownloader downloader) {
        if (StringUtils.isEmpty(url)) {
            return;
        }
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .setRequestPriority(priority != null ? priority : Priority.HIGH)
                .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
                .build();
        DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline()
                .fetchDecodedImage(imageRequest, context != null ? context : MyntraBaseApplication.getInstance());
        dataSource.subscribe(new BaseDataSubscriber<CloseableReference<CloseableImage>>() {
            @Override
            public void onNewResultImpl(DataSource<CloseableReference<CloseableImage>> source) {
                CloseableReference<CloseableImage> imageReference = source.getResult();
                if (imageReference != null) {
                    downloader.onSuccess(imageReference);
                } else {
                    downloader.onFailure((AbstractDataSource<CloseableReference<CloseableImage>>) source);
                }
            }

            @Override
            public void onFailureImpl(DataSource<CloseableReference<CloseableImage>> source) {
                downloader.onFailure((AbstractDataSource<CloseableReference<CloseableImage>>) source);
            }
        }, CallerThreadExecutor.getInstance());
    }

    /**
     * Saves Bitmap on file system, should not be called ui thread.
     *
     * @param context
     * @param bitmap
     * @param name
     * @return true successful save to file system, false either wise.
     */
    public static boolean saveBitmapToFile(final Context context, final Bitmap bitmap, final String name) {
        try {
            FileOutputStream fos = context.openFileOutput(name, Context.MODE_PRIVATE);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
        } catch (Exception e) {
            LoggerFactory.getLogger().logException(e);
            return false;
        }

        return true;
    }

    /**
     * Gets Input Stream for an image if cached.
     *
     * @param uri url of the image
     * @return InputStream if the image is cached, otherwise null.
     */
    public static InputStream getCachedImageStream(String uri) {
        CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(ImageRequest.fromUri(uri), null);
        EncodedImage fromMemoryCache = StagingArea.getInstance().get(cacheKey);
        if (null != fromMemoryCache) {
            return fromMemoryCache.getInputStream();
        }
        InputStream is = null;
        try {
            is = readDiskCacheStream(cacheKey);
        } catch (Exception e) {
        }
        return is;
    }

    /**
     * Decodes the cached image of the url and closes its stream.
     *
     * @return the bitmap, or null if the image is not cached or cannot be decoded.
     */
    public static Bitmap decodeCachedImage(String uri) {
        Bitmap decoded = null;
        try (InputStream stream = getCachedImageStream(uri)) {
            decoded = BitmapFactory.decodeStream(stream);
        } catch (IOException e) {
            // Only closing the stream can fail here; the decoded bitmap is kept.
        }
        return decoded;
    }

    /**
     * Reades the cache dir for image from disk cache.
     */
    private static InputStream readDiskCacheStream(CacheKey key) throws IOException {
        // IOException is caught here, so the throws clause never fires; both a miss and a read
        // failure return null.
        try {
            BinaryResource diskCacheResource = ImagePipelineFactory.getInstance().getMainFileCache().getResource(key);
            if (diskCacheResource == null) {
                FLog.v(TAG, "Disk cache miss for %s", key.toString());
                return null;
            }
            InputStream is = diskCacheResource.openStream();
            FLog.v(TAG, "Successful read from disk cache for %s", key.toString());
            return is;
        } catch (IOException ioe) {
            return null;
        }
    }

    /**
     * Stores Bitmap in disk cache.
     *
     * @param uri    url key with which cached image will be back
     * @param bitmap Compressed to JPEG with 100% quality. Cannot be null.
     */
    /** The form the shot upload calls: cacheBitmap. */
    public static void addToDiskCache(String uri, Bitmap bitmap) {
        cacheBitmap(uri, bitmap);
    }

    public static void cacheBitmap(String uri, final Bitmap bitmap) {
        try {
            CacheKey cacheKey = new SimpleCacheKey(uri);
            final ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The whole JPEG is encoded into memory first, so the writer callback can replay the
            // bytes.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            final byte[] bytes = baos.toByteArray();

            Fresco.getImagePipelineFactory().getMainFileCache().insert(cacheKey,
                    new WriterCallback() {
                        @Override
                        public void write(OutputStream os) throws IOException {
                            os.write(bytes);
                        }

                    });
        } catch (IOException e) {
            MYNImageUtils.class.getSimpleName();
            e.getMessage();
        }
    }

    /**
     * For every closablereference opened it has to be closed.
     *
     * @param map List containing all such images references for which bitmap has loaded on caller thread.
     */
    public static void closeReferences(Map<String, CloseableReference<CloseableImage>> map) {
        try {
            for (Map.Entry<String, CloseableReference<CloseableImage>> entry : map.entrySet()) {
                CloseableReference<CloseableImage> imageReference = entry.getValue();
                if (imageReference != null) {
                    imageReference.close();
                }
            }
        } catch (Exception e) {
            // swallows the error
        }
    }

    /**
     * Returns the size of cache depending on the device category and MAX_HEAP_SIZE
     *
     * @return cache size in MB
     */
    public static int getCacheSizeForDevice() {
        int runTimeCategory = MyntraBaseApplication.getInstance().getVersionCode();
        int maxRuntimeMemoryStart = ConfigConstants.MAX_HEAP_SIZE / (1024 * 1024);// end points calculated in MB
        int result = 0;

        // higher categories get a larger share of the heap
        if (runTimeCategory == 2) {
            result = maxRuntimeMemoryStart / 8;

        } else if (runTimeCategory == 1) {
            result = maxRuntimeMemoryStart / 16;

        } else if (runTimeCategory == 0) {
            result = maxRuntimeMemoryStart / 32;

        } else {
            result = maxRuntimeMemoryStart / 16;
        }

        return result;
    }

    public static void clearMemoryCaches() {
        Fresco.getImagePipeline().clearMemoryCaches();
    }

    public static void clearDiskCaches() {
        Fresco.getImagePipeline().clearDiskCaches();
    }

    public static boolean isInCache(final String url) {
        return isImageCached(url);
    }

    public static void evictFromCache(final String url) {
        evictImage(url);
    }

    public static InputStream openCachedStream(String uri) {
        return getCachedImageStream(uri);
    }

    public static void evictImage(final String url) {
        if (StringUtils.isEmpty(url)) {
            return;
        }
        // The app's own pipeline is preferred; the global Fresco pipeline is the fallback.
        if (MyntraBaseApplication.getInstance().getImagePipeline() != null) {
            MyntraBaseApplication.getInstance().getImagePipeline().evictFromCache(Uri.parse(url));
        } else {
            Fresco.getImagePipeline().evictFromCache(Uri.parse(url));
        }
    }
}
