/*
 * Supplies Fresco's bitmap memory cache limits, with the total size set per device.
 */
package com.jalrafen.android.utils.image;

import com.facebook.common.internal.Supplier;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.jalrafen.android.fresco.MYNImageUtils;

public class MemoryCacheParamsSupplier implements Supplier<MemoryCacheParams> {

    @Override
    public final MemoryCacheParams get() {
        // The helper's value is in megabytes; for example, 32 becomes 32 × 1024 × 1024 = 33554432
        // bytes.
        int cacheSize = MYNImageUtils.getCacheSizeForDevice() * 1024 * 1024;

        StringBuilder builder = new StringBuilder();
        builder.append("cache-size-calculated== " + (cacheSize / (1024 * 1024)));

        // Only the first argument, the byte size, is bounded; the other four limits are the
        // largest int.
        return new MemoryCacheParams(
                cacheSize,
                Integer.MAX_VALUE,
                Integer.MAX_VALUE,
                Integer.MAX_VALUE,
                Integer.MAX_VALUE);
    }
}
