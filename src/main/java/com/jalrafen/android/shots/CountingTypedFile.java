/*
 * Streams a file as an OkHttp request body, taking its type from a parsed MIME string and its
 * length from the file, while counting the bytes written.
 */
package com.jalrafen.android.shots;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/**
 * A file as a request body that reports how many bytes have been written, in BUFFER_SIZE steps,
 * to its ProgressListener (the shot upload's progress).
 */
public class CountingTypedFile extends RequestBody {
    private static final int BUFFER_SIZE = 4096;
    private ProgressListener listener;
    private final File file;
    private final MediaType mediaType;

    public interface ProgressListener {
        void transferred(long bytesWritten);
    }

    public CountingTypedFile(String mimeType, File file, ProgressListener listener) {
        this.mediaType = MediaType.parse(mimeType);
        this.file = file;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return mediaType;
    }

    @Override
    public long contentLength() {
        return file.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        long total = 0;
        // try-with-resources closes the file stream even when a sink write throws. Closing the
        // sink itself is left to the caller.
        try (InputStream in = new FileInputStream(file)) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                sink.write(buffer, 0, read);
                // The count passed on is cumulative, not per chunk. For a 10000-byte file read in
                // full 4096-byte chunks, the listener receives 4096, 8192 and then 10000.
                total += read;
                if (listener != null) listener.transferred(total);
            }
        }
    }
}
