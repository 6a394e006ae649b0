/*
 * Builds, in input order, one sound entry per scheduled notification whose sound and soundUrl are
 * both non-empty; three inputs with one missing a URL give two entries.
 */
package com.jalrafen.android.notifications

import android.text.TextUtils
import com.jalrafen.android.notifications.model.ScheduledNotification

class ScheduledSoundList(
  manager: NotificationPayloadHandler,
  list: List<ScheduledNotification>,
) : ArrayList<NotificationSoundManager.NotificationSound>() {
  init {
    list.forEach {
      val obj = it.notification
      if (!TextUtils.isEmpty(obj.sound) && !TextUtils.isEmpty(obj.soundUrl)) {
        add(NotificationSoundManager.NotificationSound(obj.sound, obj.soundUrl))
      }
    }
  }
}
