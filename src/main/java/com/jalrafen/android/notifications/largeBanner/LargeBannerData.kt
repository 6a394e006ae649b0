/*
 * Holds the two image URLs of a large banner, serializable and mapped from JSON keys of the same
 * names.
 */
package com.jalrafen.android.notifications.largeBanner

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class LargeBannerData(
    @SerializedName("collapsedImageUrl")
    val collapsedImageUrl: String,
    @SerializedName("expandedImageUrl")
    val expandedImageUrl: String
): Serializable
