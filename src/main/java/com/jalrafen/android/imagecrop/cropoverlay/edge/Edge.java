package com.jalrafen.android.imagecrop.cropoverlay.edge;

/**
 * The four edges of the crop window, in the crop view's coordinates. There is one crop window at
 * a time, so the coordinates are shared.
 */
public enum Edge {
    LEFT, TOP, RIGHT, BOTTOM;

    /**
     * The crop window is never made narrower or lower than this.
     */
    public static int MIN_CROP_LENGTH_PX = 300;

    private float coordinate;

    public float getCoordinate() {
        return coordinate;
    }

    public void setCoordinate(float coordinate) {
        this.coordinate = coordinate;
    }

    public void offset(float distance) {
        coordinate += distance;
    }

    public static float getWidth() {
        return RIGHT.coordinate - LEFT.coordinate;
    }

    public static float getHeight() {
        return BOTTOM.coordinate - TOP.coordinate;
    }
}
