/*
 * Stand-in for com.franmontiel.persistentcookiejar.cache.CookieCache of persistent-cookiejar,
 * which the registry does not serve: the in-memory cookies; its iterator can remove.
 */
package com.franmontiel.persistentcookiejar.cache;

import java.util.Collection;

import okhttp3.Cookie;

public interface CookieCache extends Iterable<Cookie> {

    /** Adds the cookies, each replacing a kept one of the same name, domain and path. */
    void addAll(Collection<Cookie> cookies);
}
