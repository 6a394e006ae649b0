/*
 * Adds a client-chosen max-age to replies from hosts containing a fixed fragment when the server
 * sent no Cache-Control header. The path-to-minutes rules are loaded once, at class
 * initialization. They come from a JSON string kept in shared preferences, or from a bundled asset
 * that is then copied into preferences. intercept asks getCacheMinutes for the rule whose regex
 * matches the whole encoded path. Any miss or error yields -1, and the reply passes unchanged.
 */
package com.jalrafen.android.network.extras.interceptors;

import android.content.Context;
import android.content.res.AssetManager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalrafen.android.commons.utils.SharedPreferenceHelper;
import com.jalrafen.android.misc.L;
import com.jalrafen.retail.sdk.base.MyntraSDKApplication;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.CacheControl;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Response;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;

public class CacheInterceptor implements Interceptor {

    private static final String NEEDS_CACHE_MAP = "NEEDS_CACHE_MAP";
    private static final String NEEDS_CACHE_FILE = "needsCache.json";
    private static final String NEEDS_CACHE = "com.jalrafen.needscache";

    /**
     * Null when loading failed, in which case every URL counts as uncached; it is not reloaded
     * while the class stays loaded.
     */
    private static Map<Pattern, Integer> needsCachePattern = loadNeedsCachePatterns();

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response originalResponse = chain.proceed(chain.request());

        HttpUrl url = originalResponse.request().url();
        String cacheControl = originalResponse.header("Cache-Control");
        int cacheMinutes = getCacheMinutes(url);

        // Server headers take priority. Example: a matching rule with cache 30 gives max-age=1800,
        // since CacheControl renders the age in seconds.
        if (StringUtils.isEmpty(cacheControl) && cacheMinutes > 0) {
            String cacheControlHeader = new CacheControl.Builder().maxAge(cacheMinutes, TimeUnit.MINUTES).build().toString();
            return originalResponse.newBuilder().addHeader("Cache-Control", cacheControlHeader).build();
        }

        return originalResponse;
    }

    private static int getCacheMinutes(HttpUrl url) {
        try {
            String encodedPath = null;

            String host = url.host();
            if (host != null && host.contains("shop.example")) {
                encodedPath = url.encodedPath();
            }

            if (StringUtils.isEmpty(encodedPath)) return -1;

            if (CacheInterceptor.needsCachePattern == null) return -1;

            // HashMap order is unspecified, so when two patterns fit one path either value may be
            // returned; matches() needs the regex to cover the entire path, not a substring.
            for (Pattern p : CacheInterceptor.needsCachePattern.keySet()) {
                Matcher m = p.matcher(encodedPath);
                if (m.matches()) {
                    return CacheInterceptor.needsCachePattern.get(p);
                }
            }
        } catch (Exception e) {
            L.logThrowable(e);
        }

        return -1;
    }

    private static Map<Pattern, Integer> loadNeedsCachePatterns() {
        JsonObject needsCache = null;
        try {
            // The stored copy takes precedence, so after the first load the asset is not read
            // again while the preference holds a value.
            String needsCacheStr = SharedPreferenceHelper.getString(NEEDS_CACHE, NEEDS_CACHE_MAP, StringUtils.EMPTY);
            if (StringUtils.isEmpty(needsCacheStr)) {
                Context context = MyntraSDKApplication.getInstance();
                AssetManager assetManager = context.getAssets();
                InputStream inputStream = assetManager.open(NEEDS_CACHE_FILE);
                try {
                    needsCacheStr = IOUtils.toString(inputStream);
                } finally {
                    IOUtils.closeQuietly(inputStream);
                }
                SharedPreferenceHelper.putString(NEEDS_CACHE, NEEDS_CACHE_MAP, needsCacheStr);
            }
            JsonElement jsonElement = new JsonParser().parse(needsCacheStr);
            if (jsonElement != null) {
                needsCache = jsonElement.getAsJsonObject();
            }
        } catch (IOException e) {
            L.logThrowable(e);
        }

        if (needsCache == null) return null;

        Map<Pattern, Integer> cacheExpiryPattern = new HashMap<>();

        // Expects an object whose values are objects, each with a string pattern and an integer
        // cache in minutes; a pattern that fails to compile is logged and left out.
        for (Map.Entry<String, JsonElement> e : needsCache.entrySet()) {
            String pattern = e.getValue().getAsJsonObject().get("pattern").getAsString();
            int cacheMinutes = e.getValue().getAsJsonObject().get("cache").getAsInt();
            try {
                cacheExpiryPattern.put(Pattern.compile(pattern), cacheMinutes);
            } catch (Exception ex) {
                L.logThrowable(ex);
            }
        }

        return cacheExpiryPattern;
    }
}
