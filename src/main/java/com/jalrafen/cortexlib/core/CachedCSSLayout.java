package com.jalrafen.cortexlib.core;

/**
 * Cached CSS layout computation values and Layout result
 */
public class CachedCSSLayout extends CSSLayout {
    /**
     * Inputs of the last layout pass; NaN means no pass has recorded them yet.
     */
    public float requestedWidth = CSSConstants.UNDEFINED;
    public float requestedHeight = CSSConstants.UNDEFINED;
    public float parentMaxWidth = CSSConstants.UNDEFINED;
}
