/*
 * Turns a rectangle in dp into RelativeLayout params in pixels, using its left and top as margins.
 */
package com.jalrafen.cortexlib.utils;

import android.graphics.RectF;
import android.widget.RelativeLayout;

public class LayoutParamHelper {

    public static RelativeLayout.LayoutParams getLayoutParamsFor(RectF bounds) {
        // Each value is scaled by ResUtil and truncated: at a density factor of 2, RectF(10, 20,
        // 110, 70) gives 200×100 px with margins 20 and 40.
        int width = ResUtil.dpToPixels(bounds.width()).intValue();
        int height = ResUtil.dpToPixels(bounds.height()).intValue();
        RelativeLayout.LayoutParams lyP = new RelativeLayout.LayoutParams(width, height);
        lyP.leftMargin = ResUtil.dpToPixels(bounds.left).intValue();
        lyP.topMargin = ResUtil.dpToPixels(bounds.top).intValue();
        return lyP;
    }

}
