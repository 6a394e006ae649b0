package com.payu.payuanalytics.analytics;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * Static helpers for the stored analytics buffer, stream and file reads, and HTTPS POST
 * connections.
 */
public final class AnalyticsUtils {

    // Get analytics buffer
    public static String getAnalyticsBuffer(Context context) {
        SharedPreferences preferences = context.getSharedPreferences
                ("com.payu.payuanalytics", Context.MODE_PRIVATE);
        // Gives an empty string when nothing has been stored under the key, never null.
        return preferences.getString("analytics_buffer_key", "");
    }

    //Read from inputStream
    public static StringBuffer readStream(InputStream inputStream) {

        // On any read error the stack trace is printed and null is returned, not the partial text.
        try {
            final StringBuffer outputString = new StringBuffer();
            final ByteArrayOutputStream outputBytes = new ByteArrayOutputStream();
            int bytesRead;
            byte[] buffer = new byte[1024];
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                // Only the bytesRead bytes are kept, so a 1500-byte stream is read as a
                // 1024-byte chunk and then a 476-byte chunk.
                outputBytes.write(buffer, 0, bytesRead);
            }
            outputString.append(new String(outputBytes.toByteArray()));

            return outputString;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;

    }

    // Opens a connection for the url and posts data to url.
    public static HttpsURLConnection openPostConnection(int requestTimeout, String urlString, String postString) {
        // Open connection for the given url
        try {
            URL url = new URL(urlString);
            // The cast needs an https URL; any other scheme throws here, is caught below and makes
            // the method return null.
            HttpsURLConnection conn = (HttpsURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());

            // Set http method to POST
            conn.setRequestMethod("POST");

            // Set connection timeout if specified
            if (requestTimeout != -1) conn.setConnectTimeout(requestTimeout);

            // Set other HTTP headers like Content-Type and URL encode post data (key-value pairs)
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // With a null postString neither this header nor a body is sent.
            if (postString != null) {
                conn.setRequestProperty("Content-Length", String.valueOf(postString.getBytes().length));
            }

            // enable Tls protocols version on POST request
            conn.setSSLSocketFactory(new Tls12SocketFactory());

            // Enable a bi-directional connection
            //  A connection used for POST should be bi-directional i.e. read-write
            conn.setDoOutput(true);

            // Write post data
            if (postString != null) {
                byte[] postStringBytes = postString.getBytes();
                // getOutputStream connects, so the request is already under way when the caller
                // gets conn back.
                conn.getOutputStream().write(postStringBytes);  //Write bytes into the connection
            }

            // Return the opened connection
            return conn;

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Null means any failure, from a malformed URL to a write error; callers must check for
        // it.
        return null;
    }

    /**
     * Reads a file from the app's private files directory. A missing file is first created empty,
     * so the first read gives "".
     */
    public static String readFileContents(Context context, String filename) {

        String fContents = "";

        try {
            File filePath = new File(context.getFilesDir(), filename);
            boolean fExists = filePath.exists();

            if (!fExists) {
                context.openFileOutput(filename, Context.MODE_PRIVATE).close();
            }

            FileInputStream inputStream = context.openFileInput(filename);

            int fRead;
            while ((fRead = inputStream.read()) != -1) {
                // Each byte read becomes one char.
                fContents += Character.toString((char) fRead);
            }
            inputStream.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Holds whatever was read before an error, or "" if nothing was read.
        return fContents;
    }

}
