/*
 * Receives the library image filter the user picked and may throw IOException.
 */
package com.jalrafen.android.utils.filter;

import java.io.IOException;

public interface ThumbnailCallback {

    void onFilterSelected(com.zomato.photofilters.imageprocessors.Filter filter) throws IOException;
}
