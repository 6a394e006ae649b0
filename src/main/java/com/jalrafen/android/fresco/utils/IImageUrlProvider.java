package com.jalrafen.android.fresco.utils;

/**
 * A simple helper interface to provide Image URLs to the consuming class
 */

public interface IImageUrlProvider {

    /**
     * In the shown implementations, this only stores the URL for later use.
     */
    void updateImageUrl(String imageUrl);
}
