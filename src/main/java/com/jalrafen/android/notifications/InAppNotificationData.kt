/*
 * Copies a notification's in-app type and meta strings into a React Native writable map under two
 * fixed keys when constructed.
 */
package com.jalrafen.android.notifications

import com.facebook.react.bridge.WritableNativeMap
import com.jalrafen.android.notifications.model.MyntraNotification

class InAppNotificationData(notification: MyntraNotification) : WritableNativeMap() {
  init {
    putString("inAppNotificationType", notification.inApp.type)
    putString("inAppNotificationMeta", notification.inApp.meta)
  }
}
