/*
 * Maps a push notification's style string to a layout key, and computes millisecond timestamps.
 * resolveStyle stands alone. getStartOfTodayMillis builds local midnight and passes it through
 * addHoursAndMinutes with zero offsets.
 */
package com.jalrafen.android.notifications.utils

import android.text.TextUtils
import com.jalrafen.android.notifications.model.MyntraNotification
import java.util.Calendar
import java.util.concurrent.TimeUnit

object NotificationUtils {

    @JvmStatic
    fun resolveStyle(pushNotification: MyntraNotification): String {
        // A null style returns "basic" at once, and any value not listed below also falls through
        // to "basic".
        var style: String? = pushNotification.getStyle() ?: return "basic"
        return when (style) {
            "BIG_TEXT" -> "bigText"
            "BIG_PICTURE" -> "bigPicture"
            "GIF" -> "gif"
            "TIMER" -> "timer"
            "PRODUCT" -> "product"
            "CAROUSEL" -> "potraitCarousel"
            "CAROUSEL_V2" -> "landscapeCarousel"
            "TIMER_V2" -> {
                // TIMER_V2 is the only style that looks further: an empty or null timer.bgImageUrl
                // picks "timerV2", otherwise "timerV3".
                if (TextUtils.isEmpty(pushNotification.timer.bgImageUrl)) {
                    "timerV2"
                } else {
                    "timerV3"
                }
            }
            "COLLAPSED_CAROUSEL" -> "collapsedCarousel"
            "QUIZ_STYLE" -> "quiz"
            "LARGE_BANNER" -> "largeBanner"
            "CUSTOM_V1" -> "inlineImage"
            else -> "basic"
        }
    }

    @JvmStatic
    fun getStartOfTodayMillis(): Long {
        val todayCalendar: Calendar = Calendar.getInstance()
        val year: Int = todayCalendar[Calendar.YEAR]
        val month: Int = todayCalendar[Calendar.MONTH]
        val day: Int = todayCalendar[Calendar.DAY_OF_MONTH]
        // clear() resets the hour, minute, second and millisecond fields, so once only the date is
        // set again the calendar holds local midnight of today.
        todayCalendar.clear()
        todayCalendar[year, month] = day
        return addHoursAndMinutes(0, 0, todayCalendar.timeInMillis)
    }

    @JvmStatic
    fun addHoursAndMinutes(hours: Int, minutes: Int, previousTimeInMillis:Long): Long {
        // Example: hours 2 and minutes 30 add 7,200,000 + 1,800,000 = 9,000,000 ms. Negative
        // arguments subtract.
        val hoursMillis = TimeUnit.HOURS.toMillis(hours.toLong())
        val minutesMillis = TimeUnit.MINUTES.toMillis(minutes.toLong())
        return previousTimeInMillis + hoursMillis + minutesMillis
    }
}
