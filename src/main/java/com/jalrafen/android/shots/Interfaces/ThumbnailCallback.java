/*
 * Callback for a filter thumbnail tap; it receives the chosen Filter and may throw IOException
 * back to the caller.
 */
package com.jalrafen.android.shots.Interfaces;

import com.zomato.photofilters.imageprocessors.Filter;

import java.io.IOException;

public interface ThumbnailCallback {
    void onThumbnailClick(Filter filter) throws IOException;
}
