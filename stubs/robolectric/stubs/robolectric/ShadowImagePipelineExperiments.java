package stubs.robolectric;

import com.facebook.imagepipeline.core.ImagePipelineExperiments;
import com.facebook.imagepipeline.core.MemoryChunkType;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for Fresco's native libraries (its native memory and JPEG transcoder), which the JVM
 * lacks: Fresco runs as its own settings allow without native code, encoded images held in Java
 * memory and transcoded in Java. Decoding (Android's BitmapFactory) and the bitmap pool are Java
 * already. Registered in robolectric.properties.
 */
@Implements(ImagePipelineExperiments.class)
public class ShadowImagePipelineExperiments {

    @Implementation
    protected boolean isNativeCodeDisabled() {
        return true;
    }

    @Implementation
    protected long getMemoryType() {
        return MemoryChunkType.BUFFER_MEMORY;
    }
}
