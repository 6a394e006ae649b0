/*
 * Converts between dp and pixels using the system display metrics, where one dp equals
 * densityDpi/160 pixels, and logs each conversion at debug level.
 */
package com.jalrafen.cortexlib.utils;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Log;

public class ResUtil {


    public static Float pixelsToDp(Float px) {
        if (px == Float.NaN) {
            return Float.NaN;
        } else {
            Resources resources = Resources.getSystem();
            DisplayMetrics metrics = resources.getDisplayMetrics();
            // Divides by the density factor: at densityDpi 480 the factor is 3, so 30 px gives 10
            // dp.
            float dp = px / (metrics.densityDpi / 160f);
            Log.d(ResUtil.class.getSimpleName(),"px:" + px + " dp:" + dp);
            return dp;
        }
    }

    public static Float dpToPixels(Float dp) {
        if (dp == Float.NaN) {
            return Float.NaN;
        } else {
            Resources resources = Resources.getSystem();
            DisplayMetrics metrics = resources.getDisplayMetrics();
            // Multiplies by the same factor: at densityDpi 320, 10 dp gives 20 px.
            float px = dp * (metrics.densityDpi / 160f);
            Log.d(ResUtil.class.getSimpleName(),"dp:" + dp + " px:" + px);
            return px;
        }
    }

}
