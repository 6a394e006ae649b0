/*
 * Adds a max-age Cache-Control header to responses from a matching host when the server sent no
 * such header. A table of path patterns and cache minutes is built once in the companion's static
 * initializer. It is read from shared preferences or, on first run, from a bundled JSON asset that
 * is then copied into preferences. Each response's encoded path is checked against those patterns,
 * and the first match decides the age.
 */
package com.jalrafen.android.network.extras.interceptors

import android.text.TextUtils
import com.google.gson.JsonParser
import com.jalrafen.android.commons.utils.SharedPreferenceHelper
import com.jalrafen.android.misc.L
import com.jalrafen.retail.sdk.base.MyntraSDKApplication
import java.io.IOException
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern
import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.Response
import utils.IOUtils

/**
 * This interceptor will set max-age headers on responses if they are not found.
 * Cache age is read from the needsCache.json asset, which is kept in shared preferences after the first read.
 * pass in 0 value for a resource if you don't want to cache it but still want to get the OkHttp's default caching
 * behaviour for the resource.
 */
class CacheInterceptor : Interceptor {

    companion object {
        private val NEEDS_CACHE_MAP = "NEEDS_CACHE_MAP"
        private val NEEDS_CACHE_FILE = "needsCache.json"
        private val NEEDS_CACHE = "com.jalrafen.needscache"
        private val PATTERN = "pattern"
        private val CACHE = "cache"
        private var needsCachePattern: Map<Pattern, Int>? = null


        init {
            try {
                // After the first successful read, the preference copy is always used, so a
                // changed asset has no effect until the stored string is cleared.
                var jsonToPopulateTable: String =
                    SharedPreferenceHelper.getString(NEEDS_CACHE, NEEDS_CACHE_MAP, "")
                if (TextUtils.isEmpty(jsonToPopulateTable)) {
                    jsonToPopulateTable =
                        IOUtils.readAsString(MyntraSDKApplication.getInstance()!!.assets.open(NEEDS_CACHE_FILE))!!
                    SharedPreferenceHelper.putString(
                        NEEDS_CACHE,
                        NEEDS_CACHE_MAP,
                        jsonToPopulateTable,
                        false
                    )
                }
                val parser = JsonParser()
                // Expects a JSON object whose values are objects with a string "pattern" field and
                // an integer "cache" field; the outer keys are not used.
                val cacheConfigMap = parser.parse(jsonToPopulateTable)
                    ?.asJsonObject
                var tempCachePattern: MutableMap<Pattern, Int>? = null
                if (cacheConfigMap != null) {
                    tempCachePattern = HashMap()
                    for (entry in cacheConfigMap.entrySet()) {
                        val pattern =
                            entry.value.asJsonObject.get(PATTERN).asString
                        val cache = entry.value.asJsonObject.get(CACHE).asInt
                        try {
                            // A regex that fails to compile is logged and skipped, so one bad
                            // entry does not drop the rest.
                            tempCachePattern[Pattern.compile(pattern)] = cache
                        } catch (exception: Exception) {
                            L.logThrowable(exception)
                        }
                    }
                }
                // Stays null if reading the asset throws an IOException, in which case intercept
                // never adds a header.
                needsCachePattern = tempCachePattern
            } catch (exception: IOException) {
                L.logThrowable(exception)
            }

        }
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        var response = chain.proceed(chain.request())

        val sentRequestUrl = response.request.url

        val cacheControl = response.header("Cache-Control")
        var cacheTempTime = -1

        try {
            if (sentRequestUrl.host.contains("shop.example")) {
                val sentHttpRequest = sentRequestUrl.encodedPath

                if (!TextUtils.isEmpty(sentHttpRequest)) {
                    val tempCachePattern = needsCachePattern
                    if (tempCachePattern != null) {
                        // The map is a HashMap, so when several patterns match the same path,
                        // which one wins is not fixed.
                        for (currentPattern in tempCachePattern.entries) {
                            if (currentPattern.key.matcher(sentHttpRequest).matches()) {
                                cacheTempTime = currentPattern.value
                                break
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            L.logThrowable(e)
        }

        // A value of 0, or no match, leaves the response untouched, and a Cache-Control header
        // sent by the server always wins. Example: a cache value of 15 means 15 minutes, which is
        // 900 seconds, and produces the header max-age=900.
        if (TextUtils.isEmpty(cacheControl) && cacheTempTime > 0) {
            val builder = CacheControl.Builder()
            val timeUnit = TimeUnit.MINUTES
            require(cacheTempTime >= 0) { cacheTempTime.toString() + "maxAge < 0: " }
            val seconds = timeUnit.toSeconds(
                cacheTempTime.toLong()
            )
            // Clamps to Integer.MAX_VALUE because maxAge takes an int.
            val maxAgeSeconds =
                if (seconds > Integer.MAX_VALUE) Integer.MAX_VALUE else seconds.toInt()
            builder.maxAge(maxAgeSeconds, TimeUnit.SECONDS)
            val cacheCtrlHeaderStr = builder.build().toString()
            response = response.newBuilder()
                .header("Cache-Control", cacheCtrlHeaderStr)
                .build()
        }
        return response
    }
}
