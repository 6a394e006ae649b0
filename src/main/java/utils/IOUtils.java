/*
 * Turns an input stream into text: its bytes are gathered in memory and decoded as UTF-8, and the
 * stream is closed even when reading fails.
 */
package utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Stream helpers.
 */
public class IOUtils {

    /**
     * Reads the stream to its end as UTF-8 text and closes it.
     */
    public static String readAsString(InputStream is) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = is.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // Decoding only after all bytes are in keeps a multi-byte character whole when it is
            // split across two reads.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            is.close();
        }
    }

    /**
     * Same result as readAsString, to which it delegates, stream closing included.
     */
    public static String readString(InputStream is) throws IOException {
        return readAsString(is);
    }
}
