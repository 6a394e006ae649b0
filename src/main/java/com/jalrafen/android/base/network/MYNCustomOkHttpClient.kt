/*
 * Builds an OkHttp client with fixed timeouts, an ordered chain of application and network
 * interceptors, an authenticator, optional cookies, a disk response cache and a shared dispatcher.
 * Config flags and a stored preference are read once per build. They decide which optional
 * interceptors and whether the cookie jar are added, so changing them affects only clients created
 * afterwards. Every client built here gets the same dispatcher from MYNDispatcher's holder.
 */
package com.jalrafen.android.base.network

import com.chuckerteam.chucker.api.ChuckerInterceptor
import com.jalrafen.android.MyntraApplication
import com.jalrafen.android.base.config.Configurator
import com.jalrafen.android.commons.utils.SharedPreferenceHelper
import com.jalrafen.android.network.extras.MynAuthenticator
import com.jalrafen.android.network.extras.interceptors.AuthInterceptor
import com.jalrafen.android.network.extras.interceptors.CacheInterceptor
import com.jalrafen.android.network.extras.interceptors.LoggingInterceptor
import com.jalrafen.android.network.extras.interceptors.MYNBlockResponseInterceptor
import com.jalrafen.android.network.extras.interceptors.MYNCurtainInterceptor
import com.jalrafen.retail.sdk.network.interceptors.MyntraSDKRequestInterceptor
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.OkHttpClient

object MYNCustomOkHttpClient {

    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes, the upper bound for the disk cache in the responses
     * directory.
     */
    private const val MAX_SIZE = 10 * 1024 * 1024.toLong()

    /**
     * toSeconds on SECONDS returns its argument unchanged, so these hold 15, 20 and 20.
     * createClient passes them with TimeUnit.SECONDS, so the timeouts are in seconds, not
     * milliseconds.
     */
    private val CONNECT_TIMEOUT_MILLIS = TimeUnit.SECONDS.toSeconds(15)
    private val READ_TIMEOUT_MILLIS = TimeUnit.SECONDS.toSeconds(20)
    private val WRITE_TIMEOUT_MILLIS = TimeUnit.SECONDS.toSeconds(20)

    @JvmStatic
    fun createClient(): OkHttpClient {
        val builder = OkHttpClient.Builder()

        // connect timeout
        builder.connectTimeout(CONNECT_TIMEOUT_MILLIS, TimeUnit.SECONDS)

        // response read timeout
        builder.readTimeout(READ_TIMEOUT_MILLIS, TimeUnit.SECONDS)

        // data upload timeout
        builder.writeTimeout(WRITE_TIMEOUT_MILLIS, TimeUnit.SECONDS)

        with(MyntraApplication.getInstance()) {
            with(builder.interceptors()) {
                // Application interceptors run in list order for each call. Logging sees the
                // request before the two request interceptors and AuthInterceptor add to it, and
                // the optional interceptors added below run after all four.
                addAll(listOf(
                    LoggingInterceptor(),
                    MyntraSDKRequestInterceptor(),
                    MyntraAndroidRequestInterceptor(),
                    AuthInterceptor()))

                if (Configurator.getInstance().enableTokenSystem)
                    add(MYNBlockResponseInterceptor())

                if (Configurator.getInstance().enableCurtainRaiser) {
                    add(MYNCurtainInterceptor())
                }
            }

            with(builder.networkInterceptors()) {
                add(CacheInterceptor())
                // Chucker is added only when the MONITOR_APIS preference is true at build time.
                // Because it is added after CacheInterceptor, it runs inside it on each network
                // request.
                if (SharedPreferenceHelper.getBoolean("com.jalrafen.android",
                        "MONITOR_APIS", false)) {
                    add(ChuckerInterceptor.Builder(applicationContext).build())
                }
            }

            builder.authenticator(MynAuthenticator())

            // With disableCookies set, no cookie jar is installed, so OkHttp neither stores nor
            // sends cookies for this client.
            if(!Configurator.getInstance().disableCookies) {
                builder.cookieJar(persistentCookieJar)
            }
        }

        // a cache that cannot be created leaves the client without one
        val cache = try {
            Cache(File(MyntraApplication.getInstance().cacheDir, "responses"), MAX_SIZE)
        } catch (e: Exception) {
            null
        }
        builder.cache(cache)


        // The holder's instance always sets dispatcher in its init, so this non-null assertion
        // holds. Clients built here therefore queue calls on one thread pool.
        builder.dispatcher(MYNDispatcher.MYNDispatcherHolder.instance.dispatcher!!)
        return builder.build()
    }
}
