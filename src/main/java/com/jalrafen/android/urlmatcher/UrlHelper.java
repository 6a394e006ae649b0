/*
 * Builds and inspects url strings: appends path and query parts through java.net.URI, tells
 * own-host urls from external ones, and reduces own-host urls to their path. matchesRoute runs
 * each configured store tab route through that same reduction before comparing it with a path.
 */
package com.jalrafen.android.urlmatcher;

import android.net.Uri;
import android.text.TextUtils;

import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.base.config.NavStoresConfig;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Locale;

import javax.annotation.Nonnull;

public class UrlHelper {

    public static URI appendPath(@Nonnull String url, @Nonnull String path) throws URISyntaxException {
        URI uri = new URI(url);
        String currentPath = uri.getPath();
        String newPath = path;
        if (!TextUtils.isEmpty(currentPath)) {
            if (currentPath.endsWith("/")) {
                currentPath = currentPath.substring(0, currentPath.length() - 1);
            }
            newPath = currentPath + "/" + path;
        }
        return new URI(uri.getScheme(), uri.getAuthority(), newPath, uri.getQuery(), uri.getFragment());
    }

    public static URI appendQuery(@Nonnull String url, @Nonnull String query) throws URISyntaxException {
        URI uri = new URI(url);
        String currentQuery = uri.getQuery();
        String newQuery = query;
        if (!TextUtils.isEmpty(currentQuery)) {
            // An existing "a=1" plus "b=2" gives "a=1&b=2"; with no existing query the new one is
            // used alone.
            newQuery = currentQuery + "&" + query;
        }
        return new URI(uri.getScheme(), uri.getAuthority(), uri.getPath(), newQuery, uri.getFragment());
    }

    public static boolean isExternalUrl(String url) {
        // Empty or null input counts as external, while a relative url such as "/bag" has no host
        // and counts as internal.
        if (TextUtils.isEmpty(url)) return true;
        Uri uri = Uri.parse(url);
        return uri.getHost() != null && !isOwnHost(uri.getHost());
    }

    private static boolean isOwnHost(String host) {
        if (host == null) return false;
        String h = host.toLowerCase(Locale.ROOT);
        return h.equals("shop.example") || h.endsWith(".shop.example");
    }

    public static String extractPath(String url) {
        Uri uri = Uri.parse(url);
        // Urls on other hosts, and relative ones with no host, come back unchanged.
        return isOwnHost(uri.getHost()) ? uri.getPath() : url;
    }

    public static String getPathIfMyntra(String url) {
        return extractPath(url);
    }

    /**
     * Server-rendered pages (a path ending in ".php", any case) stay on the web.
     */
    public static boolean isPhpPage(String url) {
        String path = Uri.parse(url).getPath();
        // getPath excludes the query, so "/a/b.php?x=1" still counts.
        return path != null && path.toLowerCase(Locale.ROOT).endsWith(".php");
    }

    /**
     * True when the path is the url of a store tab route (config "nav.stores"), which the React app
     * shows.
     */
    public static boolean matchesRoute(String path) {
        for (NavStoresConfig store : Configurator.getInstance().navStoresConfig.values()) {
            if (store.tabRoutes == null) {
                continue;
            }
            for (NavStoresConfig.RouteIdentifiers route : store.tabRoutes) {
                // Route urls on other hosts stay whole after extractPath, so they match only a
                // path given as the same full url.
                if (route.url != null && extractPath(route.url).equals(path)) {
                    return true;
                }
            }
        }
        return false;
    }
}
