package com.jalrafen.android.fresco.utils;

/**
 * A simple helper interface to provide Image URLs to the consuming class
 */

public interface IImageUrlProvider {

    /**
     * In the shown implementations, this only stores the URL for later use.
     */
    default void updateImageUrl(String imageUrl) {
        onUrlProvided(imageUrl);
    }

    /** The form the forum's image loads implement: updateImageUrl (a provider overrides one). */
    default void onUrlProvided(String imageUrl) {
        updateImageUrl(imageUrl);
    }
}
