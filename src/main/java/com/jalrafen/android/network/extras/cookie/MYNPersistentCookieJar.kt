/*
 * Keeps cookies in an in-memory cache backed by a persistor, loading everything persisted when the
 * jar is constructed and writing every add or removal to both stores. Loading cookies for a
 * request prunes expired cookies from both stores and returns the rest that match the URL. The
 * public helpers give callers snapshots and bulk edits, and each method that touches the cache
 * locks on the jar instance.
 */
package com.jalrafen.android.network.extras.cookie

import com.franmontiel.persistentcookiejar.ClearableCookieJar
import com.franmontiel.persistentcookiejar.cache.CookieCache
import com.franmontiel.persistentcookiejar.cache.SetCookieCache
import com.franmontiel.persistentcookiejar.persistence.CookiePersistor
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor
import okhttp3.Cookie
import okhttp3.HttpUrl

class MYNPersistentCookieJar(
        cache: SetCookieCache,
        persistor: SharedPrefsCookiePersistor) : ClearableCookieJar {
    private val cache: CookieCache = cache
    private val persistor: CookiePersistor = persistor

    init {
        // The cache starts with whatever the persistor holds, expired entries included; those are
        // pruned the next time loadForRequest walks the cache.
        cache.addAll(persistor.loadAll())
    }

    @Synchronized
    override fun loadForRequest(url: HttpUrl): List<Cookie> {
        var validCookies = mutableListOf<Cookie>()
        var invalidCookies = mutableListOf<Cookie>()
        val iterator = cache.iterator()
        while (iterator.hasNext()) {
            val currentCookie = iterator.next()
            // A cookie whose expiry equals the current millisecond is still kept; only strictly
            // earlier expiries are dropped.
            if (currentCookie.expiresAt < System.currentTimeMillis()) {
                invalidCookies.add(currentCookie)
                iterator.remove()
            } else if (currentCookie.matches(url)) {
                validCookies.add(currentCookie)
            }
        }

        // Removing through the iterator alone would leave expired cookies in storage, and the next
        // construction would load them again.
        persistor.removeAll(invalidCookies)
        return validCookies
    }

    @Synchronized
    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        cache.addAll(cookies)
        persistor.saveAll(cookies)
    }

    @Synchronized
    fun getUnexpiredCookies(): ArrayList<Cookie> {
        val unexpiredCookies = ArrayList<Cookie>()
        for (currentCookie in cache) {
            // Builds a new list on each call and leaves expired cookies in the cache, unlike
            // loadForRequest.
            if (currentCookie.expiresAt >= System.currentTimeMillis()) {
                unexpiredCookies.add(currentCookie)
            }
        }
        return unexpiredCookies
    }

    fun getAllCookies(): ArrayList<Cookie> = getUnexpiredCookies()

    fun getCookies(): ArrayList<Cookie> = getUnexpiredCookies()

    @Synchronized
    fun removeCookies(cookiesToDelete: ArrayList<Cookie>) {
        val iterator = cache.iterator()
        while (iterator.hasNext()) {
            val cookie = iterator.next()
            for (cookieToDelete in cookiesToDelete) {
                // Matching uses Cookie equality, so only an exact copy of a cached cookie, with
                // the same value, expiry and attributes, is removed from the cache.
                if (cookie == cookieToDelete) {
                    iterator.remove()
                    break
                }
            }
        }
        persistor.removeAll(cookiesToDelete)
    }

    @Synchronized
    fun addCookies(cookiesToAdd: ArrayList<Cookie>) {
        cache.addAll(cookiesToAdd)
        persistor.saveAll(cookiesToAdd)
    }

    fun saveCookies(cookiesToSave: ArrayList<Cookie>) = addCookies(cookiesToSave)
}
