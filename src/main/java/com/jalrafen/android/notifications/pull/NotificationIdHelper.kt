/*
 * Keeps a persisted record of handled notification ids, each with the epoch millis it was
 * recorded, plus the last time notifications were seen. The record is loaded once from shared
 * preferences when the object is first used. Every mutating method updates the in-memory copy and
 * rewrites the whole record as JSON through the custom Gson adapters. The id and time methods are
 * synchronized on the object.
 */
package com.jalrafen.android.notifications.pull

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.jalrafen.android.commons.utils.SharedPreferenceHelper
import com.jalrafen.android.misc.L
import java.lang.reflect.Type
import java.util.concurrent.TimeUnit

internal object NotificationIdHelper {
    internal data class NotificationIds(val ids: MutableMap<String, Long>, val lastSeenEpochTime: Long)

    /**
     * purgeExpiredIds drops ids recorded three days or more ago.
     */
    private val EXPIRY_THRESHOLD_MILLIS = TimeUnit.DAYS.toMillis(3)
    private const val SHARED_PREF_NAME = "com.jalrafen.notificationIds"
    private const val DATA = "data"
    private const val NOTIFICATION_LAST_TIME_SEEN_EPOCH = "lastSeenEpochTime"
    private const val NOTIFICATION_IDS = "ids"

    /**
     * One type gets both adapters: writes go through the serializer, and reads go through the
     * deserializer.
     */
    private val gson: Gson = GsonBuilder().apply {
        registerTypeAdapter(NotificationIds::class.java, NotificationIdsDeserializer())
        registerTypeAdapter(NotificationIds::class.java, NotificationIdsSerializer())
    }.create()

    private var notificationIds: NotificationIds = SharedPreferenceHelper
        .getString(SHARED_PREF_NAME, DATA, null)
        .run {
            try {
                // With no stored string, fromJson returns null, so defaults are used. A parse
                // error is logged and also falls back to defaults.
                gson.fromJson(this, NotificationIds::class.java) ?: createDefaultIds()
            } catch (e: Exception) {
                L.e("Error while parsing notificationIds json", e)
                createDefaultIds()
            }
        }

    internal class NotificationIdsSerializer : JsonSerializer<NotificationIds> {
        override fun serialize(src: NotificationIds?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement {
            if (src == null) return JsonObject()
            // Produces {"ids": {id: millis}, "lastSeenEpochTime": millis}, the shape the
            // deserializer reads back.
            return JsonObject().apply {
                add(NOTIFICATION_IDS, JsonObject().apply {
                    src.ids.forEach { addProperty(it.key, it.value) }
                })
                addProperty(NOTIFICATION_LAST_TIME_SEEN_EPOCH, src.lastSeenEpochTime)
            }
        }
    }

    @Suppress("EXPERIMENTAL_FEATURE_WARNING")
    internal class NotificationIdsDeserializer : JsonDeserializer<NotificationIds> {
        override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): NotificationIds {
            return json?.let {
                try {
                    val root = it.asJsonObject
                    val nids = root[NOTIFICATION_IDS]?.asJsonObject
                    val lastTime = root[NOTIFICATION_LAST_TIME_SEEN_EPOCH]?.asLong
                    // A missing key, or a non-numeric id value caught below, makes the whole
                    // record fall back to defaults.
                    if (nids == null || lastTime == null) return@let createDefaultIds()
                    return@let mutableMapOf<String, Long>().apply {
                        nids.entrySet().forEach { entry ->
                            put(entry.key, entry.value.asLong)
                        }
                    }.let { NotificationIds(it, lastTime) }
                } catch (e: Exception) {
                    L.e("Unable to deserialize NotificationIds", e)
                    createDefaultIds()
                }
            } ?: createDefaultIds()
        }
    }

    @JvmStatic
    fun createDefaultIds() = NotificationIds(
            lastSeenEpochTime = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(1),
            ids = hashMapOf()
    )

    @Synchronized
    fun hasId(notificationId: String): Boolean {
        return notificationIds.ids.containsKey(notificationId)
    }

    @Synchronized
    fun getLastSeenEpochSeconds(): Long {
        // The value is stored in millis and sent in seconds: 1_700_000_123_456 ms becomes
        // 1_700_000_123.
        return TimeUnit.MILLISECONDS.toSeconds(notificationIds.lastSeenEpochTime)
    }

    @Synchronized
    fun saveIds(ids: NotificationIds) {
        SharedPreferenceHelper.putString(SHARED_PREF_NAME, DATA, gson.toJson(ids), true)
    }

    @Synchronized
    fun recordId(id: String, epochMillis: Long) {
        // From now on, hasId returns true for this id until purgeExpiredIds drops it three days
        // later.
        notificationIds.ids[id] = epochMillis
        saveIds(notificationIds)
    }

    @Synchronized
    fun purgeExpiredIds() {
        // An id recorded 4 days ago fails the under-three-days test and is dropped. One recorded 2
        // days ago stays.
        notificationIds = notificationIds.copy(ids = notificationIds.ids
                .filterTo(mutableMapOf()) { System.currentTimeMillis() - it.value < EXPIRY_THRESHOLD_MILLIS })
        saveIds(notificationIds)
    }

    @Synchronized
    fun markLastSeenNow() {
        // The next fetch then asks only for notifications after this moment.
        notificationIds = notificationIds.copy(lastSeenEpochTime = System.currentTimeMillis())
        saveIds(notificationIds)
    }
}
