package com.jalrafen.android.imagecrop.cropoverlay.utils;

/**
 * Line-through-a-point helpers used to keep a crop edge on a fixed aspect ratio; ratio must be
 * non-zero for the division-based methods.
 */
public class AspectRatioUtil {

    public static float computeEdgeFromX(float x1, float y1, float x,
                                         float ratio) {
        // y = y1 - ratio * (x - x1)
        return y1 - (ratio * (x - x1));
    }

    /**
     * A ratio of zero yields infinity or NaN, since the offset is divided by ratio.
     */
    public static float computeXFromEdge(float y1, float y, float x1,
                                         float ratio) {
        // x = x1 - (y - y1) / ratio
        return x1 - (((y - y1) / ratio));
    }

    public static float computeEdgeFromY(float x1, float y1, float y,
                                         float ratio) {
        // x = x1 + ratio * (y - y1)
        return (ratio * (y - y1)) + x1;
    }

    /**
     * Example: x1=0, y1=10, x=8, ratio=2 gives y=14.
     */
    public static float computeYFromEdge(float x1, float y1, float x,
                                         float ratio) {
        // y = y1 + (x - x1) / ratio
        return ((x - x1) / ratio) + y1;
    }
}
