package com.jalrafen.cortexlib.core;

/**
 * Shared sentinel for layout dimensions that have no value yet.
 */
public class CSSConstants {
    public static final float UNDEFINED = Float.NaN;

    /**
     * Float.compare treats NaN as equal to NaN, so this is true for any NaN input.
     */
    public static boolean isUndefined(float value) {
        // unfortunately we can't perform == comparisons since UNDEFINED=NaN and
        // NaN!=NaN
        return (Float.compare(value, UNDEFINED) == 0);
    }
}
