/*
 * Holds a collapsed carousel notification's data. Only currentIndex and notifOrdinal can change
 * after construction, and Serializable lets the whole object be written with Java serialization.
 */
package com.jalrafen.android.notifications.carouselStyle

import com.jalrafen.android.notifications.model.NotificationItem

import java.io.Serializable

data class CollapsedCarouselData(
  val collapsedCarouselItems: MutableList<NotificationItem>?,
  val notificationId: Int,
  val query: String?,
  var currentIndex: Int,
  val notificationPriority: Int,
  val channelId: String,
  val imageUrlList: MutableList<Pair<Int, String>>,
  var notifOrdinal: Int?,
  val notifColor: Int,
  val notifStyle: String,
) : Serializable
