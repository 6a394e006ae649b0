/*
 * An androidx Startup initializer that sets up Fresco's image pipeline once, using bitmap
 * memory-cache limits from MemoryCacheParamsSupplier and a main disk cache in the app's cache
 * directory capped at 60 MB. It then records the setup time as the "initialized fresco" launch
 * metric.
 */
package com.jalrafen.android.utils.startup;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.startup.Initializer;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.jalrafen.android.analytics.external.AppPerformanceManager;
import com.jalrafen.android.utils.image.MemoryCacheParamsSupplier;

import java.util.Collections;
import java.util.List;

public class FrescoInitializer implements Initializer<Object> {

  @NonNull @Override public Object create(@NonNull Context context) {
    // Setup runs only while Fresco has not been initialised. Otherwise nothing is configured, no metric is
    // recorded, and null is returned.
    if (!Fresco.hasBeenInitialized()) {
      long startTime = System.currentTimeMillis();
      ImagePipelineConfig.Builder b = ImagePipelineConfig.newBuilder(context);
      b.setBitmapMemoryCacheParamsSupplier(new MemoryCacheParamsSupplier());
      // The disk-cache config is built separately and then attached to the pipeline builder. The
      // pipeline builder is only built at Fresco.initialize, so everything must be set before that
      // call.
      DiskCacheConfig.Builder diskCactheBuilder = DiskCacheConfig.newBuilder(context);
      // The cache directory is one the system may clear when storage runs low. Cached images can
      // therefore vanish between launches.
      diskCactheBuilder.setBaseDirectoryPath(context.getApplicationContext().getCacheDir());
      // The cap is 60 * 1024 * 1024 = 62,914,560 bytes. The int product is far below
      // Integer.MAX_VALUE, so it does not overflow.
      diskCactheBuilder.setMaxCacheSize(60 * 1024 * 1024);
      b.setMainDiskCacheConfig(diskCactheBuilder.build());
      Fresco.initialize(context, b.build());
      AppPerformanceManager.getInstance().recordLaunchMetric("initialized fresco", System.currentTimeMillis() - startTime);
    }
    return null;
  }

  @NonNull @Override public List<Class<? extends Initializer<?>>> dependencies() {
    return Collections.emptyList();
  }
}
