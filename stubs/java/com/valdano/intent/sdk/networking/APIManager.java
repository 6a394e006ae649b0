/*
 * Stand-in for the PhonePe intent SDK's APIManager (the SDK is not served): sends one HTTP request on
 * the calling thread and gives back its status, body and whether it succeeded (2xx). A request that
 * cannot be sent comes back unsuccessful with status 0.
 */
package com.valdano.intent.sdk.networking;

import com.valdano.intent.sdk.core.ObjectFactory;
import com.valdano.intent.sdk.core.ObjectFactoryInitializationStrategy;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class APIManager implements ObjectFactoryInitializationStrategy {

    public static class NetworkResponse {
        public final int statusCode;
        public final String body;
        public final boolean success;

        NetworkResponse(int statusCode, String body) {
            this.statusCode = statusCode;
            this.body = body;
            this.success = statusCode >= 200 && statusCode < 300;
        }
    }

    public NetworkResponse get(String url, Map<String, String> headers) {
        return request("GET", url, headers, null);
    }

    /**
     * json: whether the body is sent as JSON.
     */
    public NetworkResponse post(String url, boolean json, Map<String, String> headers, String body) {
        if (json) {
            headers.put("Content-Type", "application/json");
        }
        return request("POST", url, headers, body);
    }

    public NetworkResponse request(String method, String url, Map<String, String> headers, String body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (body != null) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = connection.getResponseCode();
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            return new NetworkResponse(status, read(in));
        } catch (IOException e) {
            return new NetworkResponse(0, null);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return null;
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = stream.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    @Override
    public void init(ObjectFactory objectFactory, ObjectFactory.InitializationBundle initializationBundle) {
    }

    @Override
    public boolean isCachingAllowed() {
        return true;
    }
}
