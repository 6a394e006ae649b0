/*
 * Returns the device's latitude and longitude as a factory-made MyLocation, or null when no fix is
 * known or location permission is missing. It tries cached last-known fixes from the gps, passive
 * and network providers in that order. When none exists, it registers itself for rare updates from
 * gps or network and reads their cache once more. Updates reach onLocationChanged on the main
 * looper and land in the shared location field.
 */
package com.valdano.intent.sdk.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.valdano.intent.sdk.core.ObjectFactory;
import com.valdano.intent.sdk.core.ObjectFactoryInitializationStrategy;
import com.valdano.intent.sdk.models.MyLocation;

public class LocationProvider implements LocationListener, ObjectFactoryInitializationStrategy {

    private ObjectFactory factory;

    /**
     * This field is cleared at the start of each call before the lookups below refill it.
     */
    private Location location;

    public final com.valdano.intent.sdk.models.MyLocation getDeviceLocation(final Context context) {
        try {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

            location = null;
            if (locationManager.isProviderEnabled("gps")) {
                location = locationManager.getLastKnownLocation("gps");
            }

            if (location == null && locationManager.isProviderEnabled("passive")) {
                location = locationManager.getLastKnownLocation("passive");
            }

            if (location == null && locationManager.isProviderEnabled("network")) {
                location = locationManager.getLastKnownLocation("network");
            }

            if (location == null && locationManager.isProviderEnabled("gps")) {
                // Updates are requested at most every 259200000 ms (72 hours) and only after 50000
                // m (50 km) of movement. The first update arrives later through onLocationChanged,
                // so the read right after only finds an already cached fix.
                locationManager.requestLocationUpdates("gps", 259200000L, 50000.0F, this, Looper.getMainLooper());
                location = locationManager.getLastKnownLocation("gps");
            }

            // Reached when gps is off or gave nothing, so both providers can end up registered for
            // updates.
            if (location == null && locationManager.isProviderEnabled("network")) {
                locationManager.requestLocationUpdates("network", 259200000L, 50000.0F, this, Looper.getMainLooper());
                location = locationManager.getLastKnownLocation("network");
            }

            if (location != null) {
                com.valdano.intent.sdk.models.MyLocation myLocation = factory.getInstance(com.valdano.intent.sdk.models.MyLocation.class);
                myLocation.setLatitude(location.getLatitude());
                myLocation.setLongitude(location.getLongitude());
                return myLocation;
            }
        } catch (SecurityException e) {
            SdkLogger.logError("LocationProvider", e.getMessage(), e);
        }
        return null;

    }

    /**
     * Called on the main looper for the updates registered in getDeviceLocation. The stored fix is
     * replaced by the reset at the start of the next getDeviceLocation call.
     */
    @Override
    public void onLocationChanged(Location location) {
        this.location = location;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void init(ObjectFactory objectFactory, ObjectFactory.InitializationBundle initializationBundle) {
        factory = objectFactory;
    }

    @Override
    public boolean isCachingAllowed() {
        return true;
    }
}
