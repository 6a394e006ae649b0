package stubs.robolectric;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Stands in for the type name that Android's network info carries ("MOBILE", "WIFI"), which
 * Robolectric's network info leaves out. Registered in robolectric.properties.
 */
@Implements(NetworkInfo.class)
public class ShadowNamedNetworkInfo extends ShadowNetworkInfo {

    @RealObject
    private NetworkInfo networkInfo;

    @Implementation
    protected String getTypeName() {
        return ConnectivityManager.getNetworkTypeName(networkInfo.getType());
    }
}
