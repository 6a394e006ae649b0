/*
 * Converts text to Base64-encoded gzip and back, so decompress(compress(s)) returns s for any
 * non-empty s. Both sides use UTF-8. Failures are printed rather than thrown: compress then
 * returns its input unchanged, and decompress returns whatever text it had read.
 */
package com.jalrafen.mynaco.utils;

import android.util.Base64;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.commons.lang3.StringUtils;

public class GZIPCompression {

    private static final String CHARSET = "UTF-8";

    public static String compress(final String input) {
        // Null or empty input yields null, not an empty string.
        if (input == null || input.length() == 0) {
            return null;
        }

        try {
            byte[] inputByteArray = input.getBytes(CHARSET);

            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            GZIPOutputStream gzipStream = new GZIPOutputStream(byteStream);
            gzipStream.write(inputByteArray);

            gzipStream.flush();
            // Closing writes the gzip trailer, so toByteArray must come after it or the data is
            // truncated.
            gzipStream.close();
            // DEFAULT flags insert line breaks in long output; decode accepts them.
            return Base64.encodeToString(byteStream.toByteArray(), Base64.DEFAULT);

        } catch (IOException e) {
            e.printStackTrace();
        }

        // Reached only after an IOException.
        return input;
    }

    public static String decompress(final String compressed) {
        final StringBuilder outStr = new StringBuilder();
        if (StringUtils.isEmpty(compressed)) {
            return "";
        }

        try {
            byte[] decompressedBytes = Base64.decode(compressed, Base64.DEFAULT);

            if (decompressedBytes.length == 0) {
                return "";
            }

            try (final GZIPInputStream gzipInputStream = new GZIPInputStream(new ByteArrayInputStream(decompressedBytes));
                 final BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(gzipInputStream, CHARSET))) {
                char[] buffer = new char[4096];
                int read;
                // Read in blocks, not lines, so line breaks come back as they were compressed.
                while ((read = bufferedReader.read(buffer)) != -1) {
                    outStr.append(buffer, 0, read);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return outStr.toString();


    }
}
