package com.jalrafen.android.shots;

/**
 * Only holds a buffer size and a listener; it has no counting logic of its own.
 */
public class CountingTypedFile {
    private static final int BUFFER_SIZE = 4096;
    private ProgressListener listener;

    public interface ProgressListener {
    }
}
