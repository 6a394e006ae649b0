/*
 * Callback reporting whether an image was found in the cache.
 */
package com.jalrafen.android.fresco.utils;

public interface IImageCacheValidator {

    void imageAvailableInCache(boolean available);
}
