package stubs.robolectric;

import android.os.storage.StorageManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowStorageManager;

import java.io.File;
import java.util.UUID;

/**
 * Stands in for the volume of an app's own folders, which a device has and Robolectric lacks (the
 * video cache sizes itself by it). Registered in robolectric.properties.
 */
@Implements(StorageManager.class)
public class ShadowStorageVolumes extends ShadowStorageManager {

    @Implementation
    protected UUID getUuidForPath(File path) {
        return StorageManager.UUID_DEFAULT;
    }
}
