package com.jalrafen.android.notifications.notificationCapping

import android.text.TextUtils
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jalrafen.android.base.config.Configurator
import com.jalrafen.android.commons.utils.SharedPreferenceHelper
import com.jalrafen.android.feedv2.service.deserializers.GsonHelper
import com.jalrafen.android.misc.L
import com.jalrafen.android.notifications.MyntraNotificationManager
import com.jalrafen.android.notifications.model.MyntraNotification
import com.jalrafen.android.notifications.utils.NotificationUtils
import com.jalrafen.android.platform.abtest.MYNABTest
import java.util.concurrent.TimeUnit

class NotificationCappingStatus {
    /**
     * Checks the notification capping system to determine if capping is applicable
     * for the given MyntraNotification. This method determines if a notification has
     * exceeded the allowed number of pushes for the current cap window or was already
     * shown. If capping is not required for the notification or if any error occurs
     * during the capping process, the method returns null.
     *
     * @param notification The MyntraNotification object to be checked for capping.
     * @return A NotificationStatus object (capped or duplicate), or null
     *         if capping is not required or an error occurred.
     */
    fun getNotificationStatus(notification: MyntraNotification): NotificationStatus? {

        var bucket = "default"

        try {

            if (notification.skipCapping) {
                L.d("NotificationCappingStatus: skipping capping for notificationId: ${notification.notificationId}")
                return null
            }

            val displayedNotifications = mutableSetOf<MyntraNotification>()

            // Unknown classes are counted as marketing, and the change is written back onto the
            // notification itself.
            if (!cappingConfig.notificationClasses.contains(notification.notifClass)) {
                notification.notifClass = MARKETING_CLASS
            }
            if (!cappingConfig.enableCap) {
                return null
            }

            // Any failure reading the A/B variant leaves the bucket as "default", so the default
            // variant caps apply.
            try {
                MYNABTest.getOrLoadTests()
                if (MYNABTest.getNotificationVariant() != null) {
                    bucket = MYNABTest.getNotificationVariant()
                }
            } catch (e: Exception) {
                L.e("Couldn't fetch notification variant", e)
            }

            // A class cap of -1 turns capping off for that class.
            val capConfig = resolveCapConfig(notification, bucket)
            if (capConfig.classCapFromConfig == -1) {
                return null
            }

            // A publish time before today's start hour belongs to the window that began at that
            // hour yesterday. Example: start 09:00, published 07:00 today, window runs 09:00
            // yesterday to 09:00 today.
            val dayStartMillis = NotificationUtils.getStartOfTodayMillis()

            // get the start time in milliseconds in which messages will be capped
            val startOfDayInMillis =
                NotificationUtils.addHoursAndMinutes(
                    cappingConfig.cappingStartTimeInHrs,
                    cappingConfig.cappingStartTimeInMins,
                    dayStartMillis
                )

            // capping starts to apply from this start time to this start time plus 24 hours
            val capWindow = if (notification.publishTime < startOfDayInMillis) {
                // When the notification concerns about the previous day, shift the window to the
                // previous day. Essentially the capping should start from this hours of previous day
                val prevDayHoursInMillis =
                    NotificationUtils.addHoursAndMinutes(
                        cappingConfig.cappingStartTimeInHrs - 24,
                        cappingConfig.cappingStartTimeInMins,
                        dayStartMillis
                    )
                CapWindow(
                    prevDayHoursInMillis,
                    prevDayHoursInMillis + TimeUnit.DAYS.toMillis(1)
                )
            } else {
                CapWindow(
                    startOfDayInMillis,
                    startOfDayInMillis + TimeUnit.DAYS.toMillis(1)
                )
            }

            // The window excludes its start instant and includes its end; anything published
            // outside it is let through uncapped.
            if (notification.publishTime !in capWindow.cappingStartTime + 1..capWindow.cappingEndTime) {
                return null
            }

            // Declared outside the try so the catch can log whatever list was read before the
            // failure.
            var displayedPushNotifications: List<MyntraNotification>? = null
            try {
                val displayedPushNotificationsString: String? =
                    SharedPreferenceHelper.getString(
                        "com.jalrafen.notification.store",
                        "NOTIFICATION_LIST",
                        null
                    )

                displayedPushNotifications =
                    if (displayedPushNotificationsString != null) {
                        // converting json list to notification list
                        val listType = object :
                            TypeToken<List<MyntraNotification?>?>() {}.type
                        if (listType != null) {
                            gson.fromJson(
                                displayedPushNotificationsString,
                                listType
                            )
                        } else {
                            null
                        }
                    } else {
                        null
                    }

                val pushChannelClassCountJsonString: String? =
                    SharedPreferenceHelper.getString(
                        "com.jalrafen.notification.store", "CAPPING_VALUES",
                        null
                    )
                var channelClassCountMap: HashMap<String, Int>? = null
                if (pushChannelClassCountJsonString != null) {
                    // converting json hashmap to java notification hashmap
                    val mapType =
                        object : TypeToken<HashMap<String?, Int?>?>() {}.type
                    channelClassCountMap = if (mapType != null) {
                        gson.fromJson(
                            pushChannelClassCountJsonString,
                            mapType
                        )
                    } else {
                        null
                    }
                }
                // With no stored counters yet, every configured class starts at zero.
                if (channelClassCountMap == null) {
                    channelClassCountMap = HashMap()
                    for (i in cappingConfig.notificationClasses) {
                        channelClassCountMap[i] = 0
                    }
                }

                var classCount = 0
                var overallCount = 0

                /* If the displayedNotifications is null, that means this list was first
                   time created. So, there is no point iterating the list. */
                if (displayedPushNotifications != null) {
                    // Only notifications inside the current window are kept, so older entries drop
                    // out of the stored list on the next save.
                    for (displayedNotification in displayedPushNotifications) {
                        // Considering only those put in the current cap window
                        if (displayedNotification.publishTime in capWindow.cappingStartTime + 1..capWindow.cappingEndTime) {
                            // Duplicate check
                            if (displayedNotification.isDuplicateOf(notification)) {
                                // A duplicate returns before anything is saved, so it changes no
                                // counter.
                                return NotificationStatus.DUPLICATE
                            }
                            displayedNotifications.add(displayedNotification)
                            // overall count is number of pushes received by the user in the window
                            overallCount += 1
                            // class count is the notification count of that particular class
                            // for example no of offers type notification received by user in the window
                            if (TextUtils.equals(
                                    displayedNotification.notifClass,
                                    notification.notifClass
                                )
                            ) {
                                classCount += 1
                            }
                        }
                    }
                }

                // No matching notification in this window means any stored class count is from an
                // older window, so it is reset.
                if (classCount == 0) {
                    channelClassCountMap[notification.notifClass] = 0
                }
                // An empty window also resets the overall and day-limit counters.
                if (overallCount == 0) {
                    channelClassCountMap[OVERALL_CAP_COUNT] = 0
                    channelClassCountMap[NOTIFICATION_LIMIT] = 0
                }

                // with bidirectional capping the stored counters are used instead of the window counts
                val storedClassCount = channelClassCountMap[notification.notifClass] ?: 0
                val storedOverallCount = channelClassCountMap[OVERALL_CAP_COUNT] ?: 0
                // The stored counters can be lowered on app open, so they can sit below the number
                // of notifications actually in the window.
                if (cappingConfig.bidirectionalCappingEnabled) {
                    classCount = storedClassCount
                    overallCount = storedOverallCount
                }

                // variable to test day wise capping
                val notificationLimit =
                    if (cappingConfig.bidirectionalCappingEnabled) {
                        // Without bidirectional capping the day limit stays 0, so it only caps
                        // when the configured limit is 0 or less.
                        channelClassCountMap[NOTIFICATION_LIMIT] ?: 0
                    } else {
                        0
                    }

                // Day wise capping
                if (notificationLimit >= cappingConfig.notificationLimit) {
                    // NotificationStatus entries are shared singletons, so bucket and cappingFreq
                    // stay set until the next capped result overwrites them.
                    return NotificationStatus.CAPPED.also {
                        it.bucket = bucket
                        it.cappingFreq = cappingConfig.notificationLimit
                    }
                }

                // class wise capping
                if (classCount >= capConfig.classCapFromConfig) {
                    return NotificationStatus.CAPPED.also {
                        it.bucket = bucket
                        it.cappingFreq = capConfig.classCapFromConfig
                    }
                }

                // overall notification capping
                if (overallCount >= capConfig.overallCapFromConfig) {
                    return NotificationStatus.CAPPED.also {
                        it.bucket = bucket
                        it.cappingFreq = capConfig.overallCapFromConfig
                    }
                }

                // Counters grow only for notifications that pass every cap; a capped notification
                // changes nothing stored.
                channelClassCountMap[notification.notifClass] = classCount + 1
                channelClassCountMap[OVERALL_CAP_COUNT] = overallCount + 1
                channelClassCountMap[NOTIFICATION_LIMIT] = notificationLimit + 1

                // The saved list holds this window's notifications plus the new one.
                displayedNotifications.add(notification)
                SharedPreferenceHelper.putString(
                    "com.jalrafen.notification.store",
                    "CAPPING_VALUES",
                    gson.toJson(channelClassCountMap),
                    true
                )
                SharedPreferenceHelper.putString(
                    "com.jalrafen.notification.store",
                    "NOTIFICATION_LIST",
                    gson.toJson(displayedNotifications),
                    true
                )
                // Null means the notification may be shown.
                return null
            } catch (e: Exception) {
                // Any parse or storage error lets the notification through rather than dropping
                // it.
                displayedPushNotifications?.run {
                    FirebaseCrashlytics.getInstance().log(this.toString())
                }
                L.e("Error in deserializing fetchDisplayedNotificationList", e)
            }
        } catch (e: Exception) {
            L.e("Error in initialization of notification capping variables", e)
        }

        return null
    }

    private val gson: Gson by lazy { GsonHelper.getInstance().getGenericGson() }

    companion object {
        const val TRANSACTIONAL_CLASS = "TRANSACTIONAL"
        const val MARKETING_CLASS = "MARKETING"
        const val REMARKETING_CLASS = "REMARKETING"

        /**
         * Read once when the class loads, so config changes made later are not picked up here.
         */
        private val cappingConfig = Configurator.getInstance().notificationCappingConfig

        /* For A/B testing on the cap window configurations.
         * Two variations can come
         * 1. Test
         * 2. Control
         *
         * Suppose if the user falls in a particular variation,
         * the capping values for that variation are used.
         *
         * Otherwise the default variant values are used.
         * The cap window starting times always come from the
         * "cappingStartTimeInHrs" & "cappingStartTimeInMins" config values.
         *
         * */

        private const val OVERALL_CAP_COUNT = "overallCapCount"
        private const val NOTIFICATION_LIMIT = "notificationLimit"
        private const val MARKETING_CHANNEL_NAME = "Offers, Deals and Discounts"
        private const val MARKETING_CHANNEL_DESC = "Brand updates, latest offers and exclusive deals."

        /**
         * An unknown bucket falls back to the default variant. A class missing from
         * notificationClasses gives index -1, and the list lookup then throws, which the caller's
         * catch turns into no capping.
         */
        private fun resolveCapConfig(pushNotification: MyntraNotification, bucket: String): CapConfig {
            val notifClassIdxTemp = indexOfNotificationClass(pushNotification.notifClass)
            return when (bucket) {
                "test" -> {
                    CapConfig(
                        classCapFromConfig = cappingConfig.testVariant.classCapValues[notifClassIdxTemp],
                        overallCapFromConfig = cappingConfig.testVariant.overallCap
                    )
                }

                "control" -> {
                    CapConfig(
                        classCapFromConfig = cappingConfig.controlVariant.classCapValues[notifClassIdxTemp],
                        overallCapFromConfig = cappingConfig.controlVariant.overallCap
                    )
                }

                else -> CapConfig(
                    classCapFromConfig = cappingConfig.defaultVariant.classCapValues[notifClassIdxTemp],
                    overallCapFromConfig = cappingConfig.defaultVariant.overallCap
                )
            }
        }

        fun indexOfNotificationClass(notificationClass: String): Int {
            return cappingConfig.notificationClasses.indexOf(notificationClass)
        }

        /**
         * Notifications are posted under one id per class: its position in notificationClasses
         * plus one (0 is no valid foreground-service id), or the default ordinal for other classes.
         */
        @JvmStatic
        fun getNotificationId(notifClass: String?): Int {
            val index = cappingConfig.notificationClasses.indexOf(notifClass)
            return if (index < 0) MyntraNotificationManager.DEFAULT_NOTIF_ORDINAL else index + 1
        }
    }

    /**
     * Start is exclusive and end inclusive, matching the range checks above.
     */
    data class CapWindow(
        val cappingStartTime: Long,
        val cappingEndTime: Long
    )

    /**
     * classCapFromConfig of -1 disables capping for the class.
     */
    data class CapConfig(
        val classCapFromConfig: Int,
        val overallCapFromConfig: Int
    )

    /**
     * bucket and cappingFreq are mutable fields on shared enum constants, not per-result values.
     */
    enum class NotificationStatus(var mAEventName: String, var eventType: String, var eventAction: String, var eventFailureMessage: String) {
        CAPPED("push-notification-capped", "push-notification-capped", "Capped", "pn-schedule-capped-failure"),
        COLLAPSED("CollapsePushNotification", "push-notification-collapse", "Collapse", "pn-schedule-collapse-failure"),
        DUPLICATE("push-notification-duplicate", "push-notification-duplicate", "Duplicate", "pn-schedule-duplicate-failure");

        var bucket: String? = null
        var cappingFreq: Int = 0
    }

    enum class NotificationChannel(val channelName: String, val channelDescription: String) {
        SALES("Offers, Deals and Discounts", "Brand updates, latest offers and exclusive deals.")
    }

    /**
     * Lowers the class and overall counters by one each, never below zero. The day-limit counter
     * is left alone, so the day cap still counts every notification shown.
     */
    fun updateCappingMappingInSharedPreferences(pushNotification: MyntraNotification) {
        try {
            val channelClassCountJsonString = SharedPreferenceHelper.getString(
                "com.jalrafen.notification.store", "CAPPING_VALUES",
                null
            )
            var channelClassCountMap: HashMap<String, Int>? = null
            if (channelClassCountJsonString != null) {
                val mapType = object : TypeToken<HashMap<String, Int>?>() {}.type
                channelClassCountMap = gson.fromJson(channelClassCountJsonString, mapType)
            }

            var classNotificationCount: Int
            var overallNotificationCount: Int

            // With no stored map this writes the JSON for null back to the same key.
            channelClassCountMap?.run {
                classNotificationCount = this[pushNotification.notifClass] ?: 0
                if (classNotificationCount > 0) {
                    this[pushNotification.notifClass] = classNotificationCount - 1
                }

                overallNotificationCount = this[OVERALL_CAP_COUNT] ?: 0
                if (overallNotificationCount > 0) {
                    this[OVERALL_CAP_COUNT] = overallNotificationCount - 1
                }
            }

            SharedPreferenceHelper.putString(
                "com.jalrafen.notification.store",
                "CAPPING_VALUES",
                gson.toJson(channelClassCountMap),
                true
            )
        } catch (e: Exception) {
            L.e("Unable to change the counter for push notification on app open", e)
        }
    }
}
