package stubs.robolectric;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the device's native library folders, which the JVM that Robolectric runs on does
 * not have: SoLoader's search for them becomes SoLoader's own test mode, in which every library
 * counts as loaded. The native methods of React Native's JavaScript engine, bridge and layout
 * (robolectric.properties: instrumentedPackages) then do nothing and return their default values
 * (ShadowYogaNative gives layout nodes a handle). Registered in robolectric.properties.
 */
@Implements(SoLoader.class)
public class ShadowSoLoader {

    @Implementation
    protected static void initSoSources(Context context, int flags, String[] denyList) {
        SoLoader.setInTestMode();
    }
}
