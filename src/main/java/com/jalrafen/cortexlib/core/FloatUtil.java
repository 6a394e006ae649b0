package com.jalrafen.cortexlib.core;

/**
 * Float comparison tolerant of rounding noise in layout arithmetic.
 */
public class FloatUtil {
    /**
     * Smallest number that will be considered to be a significant difference
     * between two floating point numbers.
     */
    private static final float EPSILON = .00001f;

    /**
     * Two NaNs count as equal, so undefined dimensions compare as unchanged; NaN against a number
     * is unequal.
     */
    public static boolean floatsEqual(float f1, float f2) {
        if (Float.isNaN(f1) || Float.isNaN(f2)) {
            return Float.isNaN(f1) && Float.isNaN(f2);
        }
        // Example: 10.000001f and 10.000005f differ by about 0.000004, under EPSILON, so they are
        // equal.
        return Math.abs(f2 - f1) < EPSILON;
    }
}
