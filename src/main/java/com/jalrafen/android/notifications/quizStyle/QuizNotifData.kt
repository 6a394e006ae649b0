/*
 * Serializable holder for one quiz-style notification's items, display settings, images and
 * progress, so it can be stored in a Bundle or Intent extra.
 */
package com.jalrafen.android.notifications.quizStyle

import com.jalrafen.android.notifications.model.NotificationItem

import java.io.Serializable

/**
 * Only optionClicked, currentIndex and notifOrdinal are var, so the chosen option and position can
 * change in place; every other field is fixed at construction.
 */
data class QuizNotifData(val quizNotifItems: MutableList<NotificationItem>?, val notificationId: Int, val query: String?,
                         val notifColor: Int, val notificationPriority: Int, var optionClicked: Int,var currentIndex:Int , val channelId: String,
                         val title: String, val subtext: String, val message: String, val imageUrlList: MutableList<Pair<Int, String>>,
                         var notifOrdinal: Int?, val notifStyle: String, val buttonColor: String): Serializable
