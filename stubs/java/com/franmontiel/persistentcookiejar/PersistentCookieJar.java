/*
 * Stand-in for com.franmontiel.persistentcookiejar.PersistentCookieJar of persistent-cookiejar,
 * which the registry does not serve. The app only names the class (as a lock); it has no members.
 */
package com.franmontiel.persistentcookiejar;

public final class PersistentCookieJar {

    private PersistentCookieJar() {
    }
}
