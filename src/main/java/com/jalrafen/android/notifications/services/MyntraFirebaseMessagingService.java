/*
 * Receives FCM callbacks. A data message passes its "data" string, with a delivery priority code
 * derived from the FCM metadata, to NotificationPayloadHandler. A new token is stored in the local
 * installation record and forwarded to AppsFlyer. Both callbacks first discard the pending
 * app-launch performance trace. Payload handling runs while holding the handler singleton's lock,
 * which also covers the optional payload-received job. Messages without a "data" key are logged as
 * empty_data and dropped.
 */
package com.jalrafen.android.notifications.services;

import android.content.Context;
import android.os.BaseBundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.jalrafen.android.analytics.external.AppPerformanceManager;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.misc.FirebaseAnalyticsHelper;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.notifications.NotificationPayloadHandler;
import com.jalrafen.android.platform.magasin.Installation;
import com.jalrafen.android.platform.magasin.Magasin;

import java.util.Map;

/**
 * Listen to FCM messages and forward it for display through a notification.
 */
public class MyntraFirebaseMessagingService extends FirebaseMessagingService {

  public static final String NOTIFICATION_DATA = "com.jalrafen.notification";

  /**
   * action to fire to schedule notification
   */
  public static final String ACTION_SCHEDULE_NOTIFICATION
      = "com.jalrafen.android.SCHEDULE_NOTIFICATION";

  /**
   * key for schedule data
   */
  public static final String NOTIFICATION_SCHEDULE_DATA
      = "com.jalrafen.notification.schedule";

  /**
   * key for entire notification bundle (key-value-pair)
   */
  public static final String NOTIFICATION_BUNDLE = "all_notification_data";

  /**
   * key for notificationId
   */
  public static final String NOTIFICATION_ID = "notificationId";

  /**
   * key for notification action
   */
  public static final String NOTIFICATION_ACTION = "action";

  /**
   * Called when message is received.
   *
   * @param remoteMessage Object representing the message received from FCM.
   */
  @Override
  public final void onMessageReceived(@NonNull RemoteMessage remoteMessage) {


    super.onMessageReceived(remoteMessage);

    AppPerformanceManager.getInstance().discardAppLaunchTrace();

    /*handles notification by creating it here once received*/
    try {
      // A message whose data map is empty is ignored here.
      if (remoteMessage.getData().size() > 0) {

        Map data = remoteMessage.getData();

        // The whole notification is carried as one string under this single key.
        if (!data.containsKey("data")) {
          FirebaseAnalyticsHelper.logSimpleEvent("empty_data");
          return;
        }

        NotificationPayloadHandler payloadHandler = NotificationPayloadHandler.getInstance();
        Context applicationContext = getApplicationContext();

        // delivered priority of the message: 1 high, 2 normal or reduced, 0 unknown
        BaseBundle bundle = remoteMessage.toIntent().getExtras();
        String priorityText = bundle.getString("google.delivered_priority");
        int priority;
        if (priorityText == null && "1".equals(bundle.getString("google.priority_reduced"))) {
          priority = 2;
        } else {
          if (priorityText == null) {
            priorityText = bundle.getString("google.priority");
          }
          if ("high".equals(priorityText)) {
            priority = 1;
          } else if ("normal".equals(priorityText)) {
            priority = 2;
          } else {
            priority = 0;
          }
        }

        // Locking the payload handler instance makes the enqueue and the handling run one message
        // at a time, alongside any other code that locks the same instance.
        synchronized (payloadHandler) {
          // The payload-received event job is enqueued only when the remote config flag allows it.
          if (Configurator.getConfig().canSendNotifPayloadReceived && data.containsKey("data")) {
            NotificationPayloadReceivedEventJob.Companion.enqueue(applicationContext, data);
          }
          // The data map is a raw Map, so the value is cast to String before handling.
          payloadHandler.handleDataJson(applicationContext, priority,
              (String) data.getOrDefault("data", null));
        }
      }
    } catch (Exception e) {
      // Any failure is logged, and the message is not processed again.
      L.logErrorWithMessage("Error in onMessageReceived", e);
    }
  }

  @Override
  public final void onNewToken(@NonNull String token) {

    super.onNewToken(token);

    AppPerformanceManager.getInstance().discardAppLaunchTrace();

    L.logInfo("FCM Registration Token: " + token);

    // An empty token skips the installation record but is still forwarded to AppsFlyer and logged
    // below.
    if (!TextUtils.isEmpty(token)) {

      Installation installation = new Installation();

      installation.deviceToken = token;
      installation.deviceTokenLastModified = System.currentTimeMillis();

      // The first token creates the installation record. Later tokens update it only when they
      // differ from the stored one, so a repeated token writes nothing.
      if (Magasin.getInstance().getInstallation() == null) {
        Magasin.getInstance().saveInstallation(installation);
      } else {
        if (!token.equals(Magasin.getInstance().getInstallation().deviceToken)) {
          Magasin.getInstance().updateInstallation(installation);
        }
      }
    }
    // Every token reaches AppsFlyer for uninstall tracking, including one that matched the stored
    // token.
    AppsFlyerLib.getInstance().updateServerUninstallToken(getApplicationContext(),
        token);

    FirebaseAnalyticsHelper.logSimpleEvent("fcm_new_token");
  }
}
