package com.jalrafen.android.network.extras;

import java.net.HttpCookie;

import okhttp3.Cookie;

/**
 * Converts a java.net cookie (as parsed from a webview Set-Cookie string) into an OkHttp cookie
 * for the app's cookie jar.
 */
public class OkHttp3CookieHelper {

    public static Cookie toOkHttpCookie(HttpCookie httpCookie) {
        Cookie.Builder builder = new Cookie.Builder()
                .name(httpCookie.getName())
                .value(httpCookie.getValue())
                .domain(httpCookie.getDomain());
        // A negative max age is a session cookie: it gets no expiry.
        if (httpCookie.getMaxAge() >= 0) {
            builder.expiresAt(System.currentTimeMillis() + httpCookie.getMaxAge() * 1000);
        }
        if (httpCookie.getPath() != null) {
            builder.path(httpCookie.getPath());
        }
        if (httpCookie.getSecure()) {
            builder.secure();
        }
        if (httpCookie.isHttpOnly()) {
            builder.httpOnly();
        }
        return builder.build();
    }
}
