/*
 * Builds a filter that paints the given colour over a drawable's non-transparent pixels with
 * SRC_ATOP. It returns the filter and applies nothing itself.
 */
package com.jalrafen.android.misc;

import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

public class BackgroundColorUtils {
    public static ColorFilter setColorWithColorId(int color) {
        return new PorterDuffColorFilter(color,
                PorterDuff.Mode.SRC_ATOP);
    }
}
