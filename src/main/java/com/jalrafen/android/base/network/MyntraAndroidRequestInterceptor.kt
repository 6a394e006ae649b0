/*
 * Adds app, experiment, device, location, personalisation and sensor headers to requests whose
 * host ends with a fixed suffix. It then records the server time from the Date header of every
 * response. Headers are set with header(), which replaces any earlier value of the same name. The
 * steps after the meta headers share one try block, so a failure there logs the error, drops only
 * the headers not yet set and still sends the request.
 */
package com.jalrafen.android.base.network

import android.text.TextUtils
import com.akamai.botman.CYFMonitor
import com.jalrafen.android.MyntraApplication
import com.jalrafen.android.analytics.TimeSyncManager
import com.jalrafen.android.base.config.Configurator
import com.jalrafen.android.commons.utils.SharedPreferenceHelper
import com.jalrafen.android.misc.L
import com.jalrafen.android.misc.U
import com.jalrafen.android.platform.abtest.MYNABTest
import com.jalrafen.android.userattributes.UserAttributesManager
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

class MyntraAndroidRequestInterceptor : Interceptor {
    companion object {
        private const val MYNTRA = "storefront.example"
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        val url = request.url
        // Only the host's suffix is checked, so api.storefront.example matches. Other hosts pass
        // through with the request unchanged, but the server-time step below still runs for them.
        if (url.toUrl().host.endsWith(MYNTRA)) {
            val requestBuilder = request.newBuilder()
            requestBuilder.header("User-Agent", U.getCustomApiUserAgent())
            requestBuilder.header("IGNORE-REFRESH", "true")

            // A missing admissionControl sends disabled, the same as assignSlot being false.
            if (Configurator.getInstance().admissionControl != null && Configurator.getInstance()
                    .admissionControl.assignSlot
            ) {
                requestBuilder.header("X-SLOT-MODE", "enabled")
            } else {
                requestBuilder.header("X-SLOT-MODE", "disabled")
            }

            requestBuilder.header("X-MYNTRA-APP", U.getCustomHeaderMeta(false))
            requestBuilder.header("X-META-APP", U.getCustomHeaderMeta(true))

            try {
                // Hosts contained in the baseAPIfyUrl string get the compressed A/B state, and all
                // other hosts get the plain cookie-formatted one.
                val abTestHeader =
                    if (Configurator.getInstance().baseAPIfyUrl
                            .contains(url.host)
                    ) MYNABTest.getCompressedCookieFormattedState() else MYNABTest.getCookieFormattedState()

                if (!TextUtils.isEmpty(abTestHeader)) {
                    requestBuilder.header("X-MYNTRA-ABTEST", abTestHeader)
                }

                val deviceState = U.buildEncodedMetaData(
                    MyntraApplication.getInstance(), url.toUri()
                )

                if (!TextUtils.isEmpty(deviceState)) {
                    requestBuilder.header("x-device-state", deviceState)
                }

                val locationContext = U.getLocationContextHeader()

                if (!TextUtils.isEmpty(locationContext)) {
                    requestBuilder.header("x-location-context", locationContext)
                }

                if (Configurator.getInstance().enableUserAttributes) {
                    requestBuilder.header(
                        "user-state",
                        UserAttributesManager.getUserBucket()
                    )
                }

                if (Configurator.getInstance().enableUserAttributesForPersonalisation) {
                    // The non-null assertion throws when no manager instance exists. The catch
                    // below then skips this header and every header after it.
                    UserAttributesManager.getInstance()!!
                    // Sends the stored attributes string, or {} when that preference holds
                    // nothing.
                    requestBuilder.header(
                        "personalisation-attr-header",
                        if (Configurator.getInstance().enableUserAttributesForPersonalisation)
                            SharedPreferenceHelper.getString(
                                "com.jalrafen.sharedpreferences",
                                "UAS_USER_ATTRIBUTES_FOR_PERSONALISATION",
                                "{}"
                            )
                        else "{}"
                    )
                }

                val personalizedContext = SharedPreferenceHelper.getString(
                    "com.jalrafen.android",
                    "p13n-context",
                    null
                )

                // The header is sent even when nothing is stored, carrying the literal text null.
                requestBuilder.header(
                    "x-personalized-context",
                    personalizedContext ?: "null"
                )

                // Sensor data is attached only for encoded paths found in protectedURLs.
                if (Configurator.getInstance().protectedURLs
                        .contains(url.encodedPath)
                ) {
                    requestBuilder.header("X-acf-sensor-data", CYFMonitor.getSensorData())
                }
            } catch (e: Exception) {
                L.logThrowable(e)
            }
            request = requestBuilder.build()
        }

        // If proceed throws, the exception propagates and serverTime keeps its previous value.
        val response = chain.proceed(request)

        // server time from the response's date header; 0 when missing or not positive
        TimeSyncManager.getInstance().serverTime = try {
            // getDate parses the Date header as an HTTP date and returns null when it is absent or
            // unparsable. time is epoch milliseconds.
            val date = response.headers.getDate("date")
            if (date != null && date.time != 0L && date.time >= 0L) date.time else 0L
        } catch (e: Exception) {
            0L
        }


        return response
    }
}
