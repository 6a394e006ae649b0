package com.jalrafen.android.fresco.configs;

/**
 * A helper class to capture all the constants required by the Fresco Module
 */

public class ConfigConstants {

    /**
     * Read once when the class loads, in bytes, and cast from long to int.
     */
    public static final int MAX_HEAP_SIZE = (int) Runtime.getRuntime().maxMemory();

    /**
     * 60 * 1024 * 1024 = 62,914,560 bytes, which is 60 MiB.
     */
    public static final int MAX_DISK_CACHE_SIZE = 60 * 1024 * 1024;

}
