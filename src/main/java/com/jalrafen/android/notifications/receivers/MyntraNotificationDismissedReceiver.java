/*
 * Runs when a displayed notification is dismissed. It forwards the notification and its query to
 * MyntraNotificationDismissedService, then clears the shared-preference entries that marked it as
 * shown. The notification arrives as a serialized extra. Its notifClass picks the capping id and
 * its notification key picks the push-data entry, and both entries are overwritten with empty
 * strings. Ratings and marketing notifications also reset values stored only for them. A failure
 * in any step skips every step after it.
 */
package com.jalrafen.android.notifications.receivers;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.jalrafen.android.BaseBroadcastReceiver;
import com.jalrafen.android.commons.utils.SharedPreferenceHelper;
import com.jalrafen.android.notifications.DisplayedNotificationsHelper;
import com.jalrafen.android.notifications.model.MyntraNotification;
import com.jalrafen.android.notifications.notificationCapping.NotificationCappingStatus;
import com.jalrafen.android.notifications.services.MyntraNotificationDismissedService;

public class MyntraNotificationDismissedReceiver extends BaseBroadcastReceiver {

  /**
   * storing default shared preferences
   */
  private static final String PREF_NAME = "com.jalrafen.sharedpreferences";

  public static final String QUERY_BUNDLE_KEY = "intent_notification_query";

  @Override
  public final void onReceive(Context ctx, Intent intent) {
    super.onReceive(ctx, intent);

    if (intent.getExtras() == null) {
      return;
    }

    try {
      // A missing extra leaves this null. The first field access after the enqueue then throws,
      // and the catch below skips all remaining cleanup.
      MyntraNotification notification = (MyntraNotification) intent.getSerializableExtra("notificationObject");

      MyntraNotificationDismissedService.enqueueDismissed(notification,
          intent.getStringExtra(QUERY_BUNDLE_KEY));

      /* remove this notification id from displayed notification in shared preferences */
      DisplayedNotificationsHelper.getInstance();
      // The id depends only on notifClass, the same id the action handler service posts under, so
      // all notifications of one class share one entry.
      int cappingId = NotificationCappingStatus.Companion.getNotificationId(notification.notifClass);
      SharedPreferenceHelper.putString("com.jalrafen.displayedNotifs", String.valueOf(cappingId), "", true);

      // TextUtils.equals accepts null, so a notification without a key simply skips this branch.
      if (TextUtils.equals(notification.getNotificationKey(), "RATINGS")) {
        SharedPreferenceHelper.putInt(PREF_NAME, "RATING_NOTIFICATION_ID", -1, false);
      }

      /* reset the publish time of the currently showing marketing notification */
      if (TextUtils.equals("MARKETING",
          notification.notifClass) || TextUtils.equals("REMARKETING",
          notification.notifClass)) {
        SharedPreferenceHelper.putLong(0L, null,
            "CURRENT_SHOWING_NOTIFICATION_PUBLISH_TIME", false);
      }

      //Clear push notification data from shared prefs.
      SharedPreferenceHelper.putString(
          "com.jalrafen.pushNotifData",
          notification.getNotificationKey(), "", true);
    } catch (Exception ignore) {
    }
  }

}
