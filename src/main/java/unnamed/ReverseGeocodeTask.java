/*
 * Callable that runs a blocking Geocoder reverse lookup for one coordinate pair and returns the
 * resulting address list. Because the lookup blocks, running it through an executor keeps it off
 * the calling thread.
 */
package unnamed;

import android.location.Geocoder;

import java.io.IOException;
import java.util.concurrent.Callable;

public final class ReverseGeocodeTask implements Callable {
    public final Geocoder geocoder;
    public final double latitude;
    public final double longitude;

    @Override // java.util.concurrent.Callable
    public final Object call() throws IOException {
        // maxResults is 1, so the list holds at most one address. An IOException from the lookup
        // propagates to the caller of call().
        return this.geocoder.getFromLocation(this.latitude, this.longitude, 1);
    }

    public ReverseGeocodeTask(Geocoder geocoder, double latitude, double longitude) {
        this.geocoder = geocoder;
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
