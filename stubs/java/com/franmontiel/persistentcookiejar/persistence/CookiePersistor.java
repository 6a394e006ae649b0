/*
 * Stand-in for com.franmontiel.persistentcookiejar.persistence.CookiePersistor of
 * persistent-cookiejar, which the registry does not serve: where cookies outlive the process.
 */
package com.franmontiel.persistentcookiejar.persistence;

import java.util.Collection;
import java.util.List;

import okhttp3.Cookie;

public interface CookiePersistor {

    List<Cookie> loadAll();

    void saveAll(Collection<Cookie> cookies);

    void removeAll(Collection<Cookie> cookies);
}
