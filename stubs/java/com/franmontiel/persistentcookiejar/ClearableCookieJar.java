/*
 * Stand-in for com.franmontiel.persistentcookiejar.ClearableCookieJar of persistent-cookiejar,
 * which the registry does not serve: an OkHttp cookie jar (the app's jar adds the rest).
 */
package com.franmontiel.persistentcookiejar;

import okhttp3.CookieJar;

public interface ClearableCookieJar extends CookieJar {
}
