/*
 * Creates a named shared memory region of the given size; failures surface as ErrnoException.
 */
package unnamed;

import android.os.SharedMemory;
import android.system.ErrnoException;

public final class SharedMemoryFactory {

    public static SharedMemory createSharedMemory(int size) throws ErrnoException {
        return SharedMemory.create("AshmemMemoryChunk", size);
    }
}
