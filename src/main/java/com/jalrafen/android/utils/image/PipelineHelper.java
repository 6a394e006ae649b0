/*
 * Builds Fresco's image pipeline configuration, with the per-device memory cache from
 * MemoryCacheParamsSupplier and a 60 MB disk cache in the app's cache directory.
 */
package com.jalrafen.android.utils.image;

import android.content.Context;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.internal.Preconditions;
import com.facebook.common.internal.Suppliers;
import com.facebook.imagepipeline.core.ImagePipelineConfig;

public class PipelineHelper {

    public static ImagePipelineConfig createImagePipelineConfig(Context context) {
        ImagePipelineConfig.Builder builder = ImagePipelineConfig.newBuilder(context);

        builder.setBitmapMemoryCacheParamsSupplier(Preconditions.checkNotNull(new MemoryCacheParamsSupplier()));

        DiskCacheConfig.Builder diskCacheBuilder = DiskCacheConfig.newBuilder(context);
        // Takes the application context's cache directory, so the path is the same whichever
        // context is passed in.
        diskCacheBuilder.setBaseDirectoryPathSupplier(Suppliers.of(context.getApplicationContext().getCacheDir()));
        diskCacheBuilder.setBaseDirectoryName("myn-imagepipeline-cache");
        // The L suffix makes the product a long, which is the type setMaxCacheSize takes: 62914560
        // bytes.
        diskCacheBuilder.setMaxCacheSize(60L * 1024 * 1024); // 60 MB

        builder.setMainDiskCacheConfig(diskCacheBuilder
                .build());

        return builder.build();
    }
}
