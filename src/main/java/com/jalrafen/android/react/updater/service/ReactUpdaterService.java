/*
 * Downloads update data over HTTP through the application's shared OkHttp client, wrapped for
 * Firebase Performance tracing, and turns the version document into an UpdateMap with one shared
 * Gson instance. fetchUpdateMap builds the URL, fetches the body as text and parses it, and every
 * failure along the way ends in null rather than an exception.
 */
package com.jalrafen.android.react.updater.service;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.google.gson.Gson;
import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.react.updater.Helper;
import com.jalrafen.android.react.updater.models.UpdateMap;

import java.io.IOException;
import java.net.HttpURLConnection;

import okhttp3.Request;
import okhttp3.Response;

public class ReactUpdaterService {
    public static final int INITIAL_VALUE = 0;

    private static final Gson gson = new Gson();

    public static String fetchBodyString(String url) throws IOException {
        Request.Builder b = new Request.Builder();
        b.url(url);
        Request request = b.build();
        // try-with-resources closes the response on every path; any status other than 200 yields
        // null, as does an IOException, which is logged first.
        try(Response response = FirebasePerfOkHttpClient.execute(MyntraApplication.getInstance().getHttpClient().newCall(request))) {
            if (response.code() == HttpURLConnection.HTTP_OK) {
                return response.body().string();
            }
        } catch (IOException e) {
            L.logThrowable(e);
        }
        return null;
    }

    public static byte[] fetchBodyBytes(String url) throws IOException {
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        Request request = builder.build();
        try (Response response = FirebasePerfOkHttpClient.execute(MyntraApplication.getInstance().getHttpClient().newCall(request))) {
            if (response.code() == HttpURLConnection.HTTP_OK) {
                return response.body().bytes();
            }
        } catch (IOException | NullPointerException e) {
            L.logThrowable(e);
        }
        return null;
    }

    public static UpdateMap fetchUpdateMap(String baseUrl, boolean isApkUpdate) {
        final String fullUrl = Helper.buildVersionUrl(baseUrl, isApkUpdate);
        try {
            // Gson returns null for a null string, so a failed fetch gives null; malformed JSON
            // throws and is also turned into null.
            return gson.fromJson(fetchBodyString(fullUrl), UpdateMap.class);
        } catch (Exception ignore) {
            return null;
        }
    }
}
