/*
 * Pulls missed notifications from the server, ranks and caps them, and turns each into a
 * notification builder; it also checks whether now falls inside the configured daily hours.
 * getNotifications wraps fetchPullNotifications in a Single. The fetch reads the last-seen time
 * and handled ids from NotificationIdHelper and drops expired, handled, silent or blocked entries.
 * The remaining entries are filtered, sorted and capped using Configurator's pull notification
 * config, then built by CreatePullNotification.
 */
package com.jalrafen.android.notifications.pull

import android.content.Context
import androidx.core.app.NotificationCompat
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.jalrafen.android.base.config.Configurator
import com.jalrafen.android.notifications.model.MyntraNotification
import com.jalrafen.retail.sdk.network.utils.MYNConnectionUtils
import io.reactivex.Observable
import io.reactivex.Single
import org.reactivestreams.Subscriber
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import java.io.IOException
import java.util.Calendar
import java.util.concurrent.TimeUnit

object MyntraPullBasedNotifications {
    interface PullNotificationAPI {
        @GET("v1/notifications/{lastSeenEpochTime}")
        fun fetchNotifications(@Path("lastSeenEpochTime") lastSeenEpochTime: Long): Call<JsonObject>
    }

    internal const val NOTIF_PULL_GROUP_KEY = "com.jalrafen.pull_notifications_group"
    /**
     * These channel values are stamped onto every notification fetchPullNotifications keeps, so
     * all pull results share one channel.
     */
    internal const val NOTIF_PULL_CHANNEL_ID = "com.jalrafen.pull_notifications_channel"

    internal const val NOTIF_PULL_CHANNEL_NAME = "Missed Notifications"
    internal const val NOTIF_PULL_CHANNEL_DESC = "Notifications you missed earlier"

    /**
     * Emits (key, builder) pairs. A fetch error fails the returned Single, but during building, a
     * gap over one second between builders, or any build error, just ends the stream, so toList
     * yields the pairs made so far, possibly none.
     */
    @Suppress("UNUSED")
    @JvmStatic
    fun getNotifications(context: Context): Single<List<Pair<String, NotificationCompat.Builder>>> {
        // The fetch runs blocking on the subscribing thread. The sorts rely on sortedBy being
        // stable: with priorities A=1, B=2 and items B@5, A@3, A@9, the time sort gives A@9, B@5,
        // A@3 and the priority sort gives A@9, A@3, B@5.
        return Single.fromPublisher<List<MyntraNotification>> { fetchPullNotifications(it) }
                .flatMap { notifications ->
                    Observable.fromIterable(notifications
                            // Filter notifications by class
                            .filter { n -> Configurator.getInstance().pullNotificationConfig.pullNotifPriorityOrder.containsKey(n.notifClass) }
                            // Sort by start time first
                            .sortedByDescending { it.startTime }
                            // then sort by class priority
                            .sortedBy { Configurator.getInstance().pullNotificationConfig.pullNotifPriorityOrder[it.notifClass] }
                            // slice as per limit.
                            .run {
                                val size = this.size
                                        .let { sz ->
                                            val max = Configurator.getInstance().pullNotificationConfig.pullNotifMaxShowingLimit
                                            // Caps the count at the limit: 7 candidates with a
                                            // limit of 3 keep indices 0 to 2. A limit of zero or
                                            // less gives an empty range.
                                            if (sz > max) max else sz
                                        }
                                val slice = 0 until size
                                this.slice(slice)
                            })
                            .flatMapSingle { n -> Single.fromPublisher<Pair<String, NotificationCompat.Builder>> { s -> CreatePullNotification(context, n, s).create() } }
                            .timeout(1L, TimeUnit.SECONDS)
                            .onErrorResumeNext(Observable.empty()) // skip rogue posts if timeout.
                            .toList()
                }
    }

    /**
     * Delivers either the filtered list followed by completion, or an error for network, HTTP or
     * parse failure.
     */
    @JvmStatic
    fun fetchPullNotifications(subscriber: Subscriber<in List<MyntraNotification>>) {
        val apiService = MYNConnectionUtils.createDefault().createApi(PullNotificationAPI::class.java)
        val lastSeenTime = NotificationIdHelper.getLastSeenEpochSeconds()
        val resp = try {
            // execute() blocks. A non-2xx response or an empty body falls through to the Invalid
            // response error below.
            apiService.fetchNotifications(lastSeenTime).execute()
        } catch (e: IOException) {
            subscriber.onError(e)
            return
        }

        (if (resp.isSuccessful) resp.body() else null)?.let { notification ->
            try {
                val myntraNotifications = mutableListOf<MyntraNotification>()
                val gson = Gson()
                val configurator = Configurator.getInstance()
                @Suppress("DEAD_CODE")
                notification["pullNotificationsList"].asJsonArray.forEach { server ->
                    val serverNotif = server.asJsonObject
                    // A missing field throws here, and the catch below then fails the whole batch,
                    // not just this entry.
                    val id = serverNotif["notificationId"].asString
                    // endTime is in seconds: an endTime of 1_000 becomes 1_000_000 ms before the
                    // comparison with the millisecond clock.
                    val endTime = serverNotif["endTime"].asLong

                    // skip processing if endTime has already passed or id was already processed.
                    if (NotificationIdHelper.hasId(id) || endTime * 1000 < System.currentTimeMillis()) {
                        return@forEach
                    }

                    val payload = serverNotif["payload"].asString
                    // The payload is itself a JSON string, so it is parsed a second time to reach
                    // its data object.
                    val notificationData = JsonParser().parse(payload).asJsonObject["data"].asJsonObject
                    val myntraNotification = gson.fromJson(notificationData["com.jalrafen.notification"], MyntraNotification::class.java)

                    // skip if notification is silent or specifically requested to ignore.
                    if (myntraNotification.isSilent ||
                            configurator.blockedPullNotifications.contains(myntraNotification.getNotificationKey())) {
                        return@forEach
                    }

                    // Server channel settings are replaced, and startTime comes from the outer
                    // record so getNotifications can sort by it.
                    myntraNotification.channelId = NOTIF_PULL_CHANNEL_ID
                    myntraNotification.channelName = NOTIF_PULL_CHANNEL_NAME
                    myntraNotification.channelDescription = NOTIF_PULL_CHANNEL_DESC
                    myntraNotification.pullBased = true
                    myntraNotification.startTime = serverNotif["startTime"].asLong

                    myntraNotifications.add(myntraNotification)
                }
                // The list is emitted even when every entry was skipped, so an empty result counts
                // as success.
                subscriber.onNext(myntraNotifications)
                subscriber.onComplete()
            } catch (e: Exception) {
                // Entries gathered so far are discarded. Only the message is kept in the Error.
                subscriber.onError(Error(e.message ?: "Unable to parse pull notification response"))
            }
        } ?: subscriber.onError(Error("Invalid response: $resp"))
    }

    /**
     * True only between the morning hour and night hour of the current day, with minute and second
     * set to zero. With 9 and 21, 08:59 gives false, 14:00 gives true and 21:30 gives false.
     */
    @JvmStatic
    fun isWithinNotificationHours(): Boolean {
        val now = Calendar.getInstance()

        val morning = Calendar.getInstance().also {
            it.set(
                    Calendar.HOUR_OF_DAY,
                    Configurator.getInstance().pullNotificationConfig.pullNotificationMorningHour
            )
            it.set(Calendar.MINUTE, 0)
            it.set(Calendar.SECOND, 0)
        }

        // if it's before the morning time, we halt.
        if (now.before(morning)) return false

        val night = Calendar.getInstance().also {
            it.set(
                    Calendar.HOUR_OF_DAY,
                    Configurator.getInstance().pullNotificationConfig.pullNotificationNightHour
            )
            it.set(Calendar.MINUTE, 0)
            it.set(Calendar.SECOND, 0)
        }

        // if it's past night, we reset the time for this day to morning again.
        if (now.after(night)) {
            morning.add(Calendar.DAY_OF_MONTH, 1)
            return false
        }

        return true
    }
}
