/*
 * Gson-mapped capping limits: a list of per-class caps, five entries by default, and one overall
 * cap.
 */
package com.jalrafen.android.notifications.notificationCapping

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class BaseVariant(
    @SerializedName("classCapValues")
    var classCapValues: List<Int> = listOf(5, 5, 3, 0, 3),
    @SerializedName("overallCap")
    var overallCap: Int = 7
)
