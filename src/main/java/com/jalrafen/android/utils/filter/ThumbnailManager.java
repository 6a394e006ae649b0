/*
 * Collects thumbnail items in static lists, then shrinks and filters each bitmap into a processed
 * list. initialize must run first, because both lists stay null until it does.
 */
package com.jalrafen.android.utils.filter;

import android.graphics.Bitmap;

import com.jalrafen.android.misc.U;
import com.jalrafen.android.utils.ImageCompressUtils;

import java.util.ArrayList;
import java.util.List;

public class ThumbnailManager {

    private static List<ThumbnailItem> filterThumbs;
    private static List<ThumbnailItem> processedThumbs;

    public static void addItem(ThumbnailItem thumbnailItem) {
        filterThumbs.add(thumbnailItem);
    }

    public static List<ThumbnailItem> processThumbs() {
        for (ThumbnailItem thumb : filterThumbs) {
            // 100 dp converted to pixels, then truncated to int for a square thumbnail.
            float size = U.dpToPx(100.0f);
            thumb.image = ImageCompressUtils.compressBitmap(thumb.image);
            thumb.image = Bitmap.createScaledBitmap(thumb.image, (int) size, (int) size, false);
            thumb.image = thumb.filter.processFilter(thumb.image);
            // Each item's image is overwritten in place and the item is appended, so the list
            // grows with every call until initialize replaces it.
            processedThumbs.add(thumb);
        }
        return processedThumbs;
    }

    public static void initialize() {
        filterThumbs = new ArrayList<>();
        processedThumbs = new ArrayList<>();
    }
}
