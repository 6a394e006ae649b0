/*
 * Spots throttling pages in HTML responses and turns them into a 418 response plus a broadcast
 * that shows the throttle dialog. The block details come from the "meta" object of the JSON
 * embedded in the page. A missing block time is derived from the expiry of the "xtb" cookie in the
 * persistent jar. When a non-HTML health check returns 200 while an "xtb" cookie is held, that
 * cookie is removed, the dialog is told to close and the scheduled throttle notification is
 * deleted.
 */
package com.jalrafen.android.network.extras.interceptors

import android.content.Intent
import android.text.Html
import android.text.TextUtils
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import com.jalrafen.android.MyntraApplication
import com.jalrafen.android.base.config.Configurator
import com.jalrafen.android.misc.L
import com.jalrafen.android.network.extras.model.MYNBlockResponse
import com.jalrafen.android.notifications.helpers.NotificationScheduler
import com.jalrafen.android.notifications.model.MyntraNotification
import com.jalrafen.android.notifications.model.NotificationSchedule
import com.jalrafen.android.notifications.model.ScheduledNotification
import com.jalrafen.retail.sdk.service.ResponseTranslator
import java.net.HttpURLConnection
import java.net.URLDecoder
import okhttp3.Cookie
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody
import okhttp3.internal.toCanonicalHost
import org.apache.commons.collections.CollectionUtils

class MYNBlockResponseInterceptor : Interceptor {

    companion object {
        private val BLOCK_RESPONSE_CODE: Int = 418
        const val BLOCK_COOKIE = "xtb"
        const val PASS_COOKIE = "xtp"

        @JvmStatic
        fun parseBlockResponse(responseBody: ResponseBody): MYNBlockResponse? {
            var blockedResponse: MYNBlockResponse? = null
            try {
                val response = responseBody.string()
                L.setCrashlyticsKey("blockResponse", response)
                if (TextUtils.isEmpty(response)) {
                    return null
                }
                var filteredRes: String? = null
                filteredRes = Html.fromHtml(response)
                    .toString()
                blockedResponse = ResponseTranslator.getInstance()
                    .fromJsonElement(
                        ResponseTranslator.getInstance().fromJsonString(filteredRes, JsonObject::class.java)
                            .getAsJsonObject("meta"), MYNBlockResponse::class.java
                    )


            } catch (jse: JsonSyntaxException) {
                //no-op
            } catch (e: Exception) {
                L.logException(e)
            }

            return blockedResponse
        }


        @JvmStatic
        fun clearBlockCookies() {
            // Collects each unexpired cookie named "xtb", regardless of case, and removes those
            // exact cookies from both the cache and storage.
            var cookiesToDelete = MyntraApplication.getInstance()!!.getPersistentCookieJar().getUnexpiredCookies()
            var xtbCookies = mutableListOf<Cookie>()
            for (currentCookie in cookiesToDelete) {
                if (currentCookie.name.equals(BLOCK_COOKIE, ignoreCase = true)) {
                    xtbCookies.add(currentCookie)
                }
            }
            MyntraApplication.getInstance()!!.getPersistentCookieJar().removeCookies(xtbCookies as ArrayList<Cookie>)
        }
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)
        // Read once and shared by both branches, including computeTimeToBlock.
        val relevantCookies = MyntraApplication.getInstance()!!.getPersistentCookieJar().getUnexpiredCookies()
        val contentType = response.header("Content-Type")
        // HTML responses take the block branch even when their status is 200, so the health-check
        // cleanup below runs only for non-HTML responses.
        val haveBlockablePage = response.headers.size != 0 && !TextUtils.isEmpty(contentType) && contentType!!.contains("html")
        if (haveBlockablePage) {
            L.setCrashlyticsKey("requestURL", request.url.toString())
            var blockedResponse: MYNBlockResponse? = null
            try {
                blockedResponse =
                        parseBlockResponse(response.peekBody(Long.MAX_VALUE))
                if (blockedResponse != null
                        && blockedResponse.code.toInt() == BLOCK_RESPONSE_CODE) {
                    L.setCrashlyticsKey("blockResponse", blockedResponse.toString())
                    // Example: when timeToBlock is missing and an "xtb" cookie expires 90 000 ms
                    // from now, the result is 90 seconds. With no such cookie, the default of 1800
                    // is used, and any result of zero or less is also replaced with 1800.
                    if (blockedResponse.timeToBlock == null || blockedResponse.timeToBlock == 0L) {
                        blockedResponse.timeToBlock = computeTimeToBlock(relevantCookies)
                    }
                    if (blockedResponse.timeToBlock!! <= 0) {
                        blockedResponse.timeToBlock = 1800L
                    }
                    if (blockedResponse.code.toInt() == BLOCK_RESPONSE_CODE) {
                        if (blockedResponse.timeToPass == null) {
                            blockedResponse.timeToPass = 0
                        }
                        if (blockedResponse.timeStamp == null) {
                            blockedResponse.timeStamp = 0
                        }
                        L.logDebug(blockedResponse.toString())
                        val intent = Intent("com.jalrafen.android.SHOW_THROTTLE_DIALOG_ACTION")
                        intent.putExtra("DIALOG_TYPE", 0)
                        intent.putExtra("BLOCKED_RESPONSE", blockedResponse)
                        MyntraApplication.getInstance()!!.sendBroadcast(intent)
                        // Only the status changes to 418; the headers and body are kept from the
                        // server response.
                        return response.newBuilder().code(BLOCK_RESPONSE_CODE).build()
                    }
                }
            } catch (e: Exception) {
                L.logException(e)
            }

        } else if (response.code == HttpURLConnection.HTTP_OK) {
            var shouldClearBlockCookie = false
            // Only the health check URL, compared as a full string, can clear the block, and only
            // the first "xtb" cookie found is removed.
            if (!CollectionUtils.isEmpty(relevantCookies) && response.request.url.toString().equals(
                    Configurator.getInstance().HEALTHCHECK_URL
                )
            ) {
                var xtbCookie: Cookie? = null
                for (cookie in relevantCookies) {
                    if (cookie.name.equals(BLOCK_COOKIE, ignoreCase = true)) {
                        xtbCookie = cookie
                        break
                    }
                }
                if (xtbCookie != null) {
                    var cookiesToDelete = ArrayList<Cookie>(1)
                    cookiesToDelete.add(xtbCookie)
                    MyntraApplication.getInstance()!!.getPersistentCookieJar().removeCookies(cookiesToDelete as ArrayList<Cookie>)
                    shouldClearBlockCookie = true
                }
            }
            if (shouldClearBlockCookie) {
                var closeIntent = Intent("com.jalrafen.android.SHOW_THROTTLE_DIALOG_ACTION")
                closeIntent.putExtra("DIALOG_TYPE", 0)
                closeIntent.putExtra("CLOSE_FLAG", true)
                MyntraApplication.getInstance()!!.sendBroadcast(closeIntent)
                try {
                    // A schedule holding a single DELETE action for the notification id "throttle"
                    // is handed to the scheduler. Failures are logged and do not affect the
                    // returned response.
                    var cancelNotification = ScheduledNotification()
                    cancelNotification.action = "DELETE"
                    val myntraNotification = MyntraNotification()
                    cancelNotification.notification = myntraNotification
                    myntraNotification.notificationId = "throttle"
                    val notificationSchedule = NotificationSchedule()
                    var scheduledNotificationList = mutableListOf<ScheduledNotification>()
                    scheduledNotificationList.add(cancelNotification)
                    notificationSchedule.scheduledNotificationList =
                            scheduledNotificationList as ArrayList<ScheduledNotification>
                    NotificationScheduler.syncSchedule(notificationSchedule)
                } catch (e: Exception) {
                    L.logThrowable(e)
                }

            }
        }
        return response
    }

    /**
     * Uses only the first unexpired "xtb" cookie, since the loop breaks after it. The result is in
     * seconds when positive, and 1800 when no such cookie exists.
     */
    fun computeTimeToBlock(relevantCookies: ArrayList<Cookie>): Long {
        var timeToBlock = 1800L
        if (!CollectionUtils.isEmpty(relevantCookies)) {
            for (currentCookie in relevantCookies) {
                if (currentCookie.expiresAt >= System.currentTimeMillis()
                        && currentCookie.name.equals(BLOCK_COOKIE, ignoreCase = true)) {
                    val now = System.currentTimeMillis()
                    val cookieValue = currentCookie.value
                    val expiry = currentCookie.expiresAt
                    timeToBlock = expiry - now
                    if (timeToBlock > 0) {
                        //convert to seconds
                        timeToBlock /= 1000
                    }
                    val decodedValue = URLDecoder.decode(cookieValue)
                    // The decoded value is read as comma-separated parts, and the third part must
                    // parse as a long.
                    val components = decodedValue.split(",").dropLastWhile { it.isEmpty() }
                    val firstTimeBlockedIntroduced = components[2].toLong()
                    val leftFromOldCookie = expiry - firstTimeBlockedIntroduced
                    //if this is the first response with 'xtb' we will add a modified 'xtb' cookie right back
                    if (components.size < 4) {
                        MyntraApplication.getInstance()!!.getPersistentCookieJar().addCookies(object : ArrayList<Cookie>(1) {
                            init {
                                val value = "$cookieValue,$leftFromOldCookie"
                                val builder = Cookie.Builder()
                                builder.domain(currentCookie.domain.toCanonicalHost()
                                        ?: throw IllegalArgumentException(currentCookie.domain + "unexpected domain: "))
                                builder.expiresAt(currentCookie.expiresAt)
                                builder.name(currentCookie.name)
                                builder.path(currentCookie.path)
                                builder.value(value)
                                if (currentCookie.secure) {
                                    builder.secure()
                                }
                                if (currentCookie.httpOnly) {
                                    builder.httpOnly()
                                }
                                this.add(builder.build())
                            }
                        })
                    }
                    break
                }
            }
        }
        return timeToBlock
    }

}
