/*
 * Holds an immutable latitude and longitude pair that is set once in the constructor.
 */
package com.jalrafen.mynaco.data;

public class MynacoGeoLocation {
    private final double latitude;
    private final double longitude;

    public MynacoGeoLocation(double lat, double lon) {
        this.latitude = lat;
        this.longitude = lon;
    }

    public final double getLatitude() {
        return this.latitude;
    }

    public final double getLongitude() {
        return this.longitude;
    }

    /**
     * Returns true when either coordinate is exactly 0.0; for example, (12.9, 0.0) gives true, and
     * -0.0 also matches because it compares equal to 0.0.
     */
    public final boolean hasZeroCoordinate() {
        if (this.latitude == 0.0d || this.longitude == 0.0d) {
            return true;
        }
        return false;
    }
}
