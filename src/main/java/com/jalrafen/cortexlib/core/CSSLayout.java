/*
 * Holds one node's computed layout: four edge positions indexed by LEFT through BOTTOM and two
 * sizes indexed by WIDTH and HEIGHT. resetResult returns a node to its state before layout, and
 * copy takes over another result whole.
 */
package com.jalrafen.cortexlib.core;

/**
 * Where layout put a node: its edges relative to the parent (LEFT, TOP, RIGHT, BOTTOM) and its
 * size (WIDTH, HEIGHT).
 */
public class CSSLayout {
    public static final int LEFT = 0;
    public static final int TOP = 1;
    public static final int RIGHT = 2;
    public static final int BOTTOM = 3;
    /**
     * WIDTH and HEIGHT reuse 0 and 1 because they index dimensions, not position.
     */
    public static final int WIDTH = 0;
    public static final int HEIGHT = 1;

    public final float[] position = new float[4];
    /**
     * Sizes start UNDEFINED while positions start at 0, so a node not yet laid out reads as having
     * no size.
     */
    public final float[] dimensions = {CSSConstants.UNDEFINED, CSSConstants.UNDEFINED};

    public void resetResult() {
        java.util.Arrays.fill(position, 0);
        dimensions[WIDTH] = CSSConstants.UNDEFINED;
        dimensions[HEIGHT] = CSSConstants.UNDEFINED;
    }

    public void copy(CSSLayout layout) {
        System.arraycopy(layout.position, 0, position, 0, 4);
        dimensions[WIDTH] = layout.dimensions[WIDTH];
        dimensions[HEIGHT] = layout.dimensions[HEIGHT];
    }

    @Override
    public String toString() {
        // Right and bottom are left out of the text.
        return "layout: {left: " + position[LEFT] + ", top: " + position[TOP] + ", width: " + dimensions[WIDTH]
                + ", height: " + dimensions[HEIGHT] + "}";
    }
}
