package com.jalrafen.cortexlib.core;

/**
 * Output of the measure function. Should be used to return the width and height
 * of the item based on the measure specs that were passed in.
 */
public class MeasureOutput {
    /**
     * Filled in by the measure callback; the caller reads both fields afterwards.
     */
    public float width;
    public float height;
}
