/*
 * Turns incoming notification payloads into shown notifications. handleDataJson parses raw JSON as
 * either a schedule or a push notification. It then downloads any needed sounds on an IO thread
 * and passes the parsed notification to NotificationDispatchCallback on the main thread.
 * dispatchAction routes a notification by its action string, either to showNotification or to a
 * broadcast. showNotification picks one route per notification: an RxBus in-app event, a
 * WorkManager timer job, or tray display or service enqueue. One lazily created instance is
 * shared, and its two instance methods are synchronized on it.
 */
package com.jalrafen.android.notifications

import android.content.Context
import android.content.Intent
import android.os.Build
import android.text.TextUtils

import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.impl.WorkManagerImpl

import com.facebook.react.bridge.WritableNativeMap
import com.google.gson.Gson
import com.jalrafen.android.MyntraApplication
import com.jalrafen.android.feedv2.service.deserializers.GsonHelper
import com.jalrafen.android.misc.FirebaseAnalyticsHelper
import com.jalrafen.android.notifications.model.BaseNotification
import com.jalrafen.android.notifications.model.MyntraNotification
import com.jalrafen.android.notifications.model.NotificationSchedule
import com.jalrafen.android.notifications.model.PushNotification
import com.jalrafen.android.notifications.model.PushNotificationType
import com.jalrafen.android.notifications.pull.NotificationIdHelper
import com.jalrafen.android.notifications.receivers.MyntraScheduledNotificationReceiver
import com.jalrafen.android.notifications.services.MyntraPushNotificationService
import com.jalrafen.android.notifications.services.MyntraTimerNotificationJob
import com.jalrafen.android.platform.eventbus.GenericEvent
import com.jalrafen.android.platform.eventbus.RxBus

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.Collections

import unnamed.NotificationDispatchCallback
import unnamed.NotificationSoundDownloader

class NotificationPayloadHandler {
  companion object {
    private const val ACTION_APP = "com.jalrafen.android.APP_ACTIONS"
    private const val ACTION_UPDATE = "com.jalrafen.android.UPDATE_STATUS"
    const val KEY_MYN_DATA = "mynData"
    const val KEY_DATA = "data"

    private var instance: NotificationPayloadHandler? = null

    /**
     * Synchronized so concurrent first calls create only one instance; every later call returns
     * that same object.
     */
    @JvmStatic
    @Synchronized fun getInstance(): NotificationPayloadHandler {
      if (instance == null) {
        instance = NotificationPayloadHandler()
      }
      return instance!!
    }

    /**
     * Returns a Completable that downloads the sound only when both sound and soundUrl are
     * non-empty; otherwise it completes at once. The one-item list lets the same downloader type
     * act first as the filter and then as the download step, as the schedule path does with many
     * items.
     */
    @JvmStatic
    fun buildSoundCompletable(
      context: Context,
      data: PushNotification,
    ): Completable {
      val obj = data.notificationObj
      if (obj != null &&
        !TextUtils.isEmpty(obj.sound) &&
        !TextUtils.isEmpty(data.notificationObj?.soundUrl)
      ) {
        val list =
          Collections.singletonList(
            NotificationSoundManager.NotificationSound(obj.sound, obj.soundUrl),
          )
        return Observable.fromIterable(list)
          .filter(NotificationSoundDownloader(context, data.notificationObj.source))
          .flatMapCompletable(NotificationSoundDownloader(context, data.notificationObj.source))
      }
      return Completable.complete()
    }

    /**
     * A null notification is only logged. The in-app route needs all three conditions. For
     * example, an in-app notification that arrives while the app is in the background, without
     * skipForegroundCheck, falls through to the system-notification branch, as does one whose id
     * NotificationIdHelper already has.
     */
    @JvmStatic
    fun showNotification(
      context: Context,
      myntraNotification: MyntraNotification?,
    ) {
      if (myntraNotification == null) {
        FirebaseAnalyticsHelper.logSimpleEvent("notification_null")
        return
      }
      if (myntraNotification.hasInApp() &&
        (
          myntraNotification.inApp.skipForegroundCheck ||
            MyntraApplication.getInstance().isAppInForeground()
        ) &&
        !NotificationIdHelper.hasId(myntraNotification.notificationId)
      ) {
        // The map is attached as the event's data, so subscribers to InAppNotificationReceived can
        // read the in-app type and meta.
        val writableMap = InAppNotificationData(myntraNotification)
        RxBus
          .getInstance()
          .post(GenericEvent("InAppNotificationReceived").apply { data = writableMap })
      } else {
        // A single manager is kept, so a fallback mark set below is on the same object that later
        // shows a TRAY notification.
        val manager = MyntraNotificationManager()
        val timer = myntraNotification.timer
        // Timer handling runs only on API 23 and above; on older versions the timer is left
        // untouched.
        if (timer != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
          // An empty expandedTimerTitle selects the WorkManager timer path. A non-empty one keeps
          // the timer on API 24 and above and clears it on API 23.
          if (TextUtils.isEmpty(
              myntraNotification.timer.expandedTimerTitle,
            )
          ) {
            var pass = false

            // A timer that cannot run is dropped, and the notification then continues below as an
            // ordinary one; a runnable timer also sets skipCapping.
            if (timer.isActive && MyntraNotificationManager.isTimerNotificationSupported()) {
              // fallback not required
              pass = true
              myntraNotification.skipCapping = true
            } else {
              myntraNotification.timer = null
              manager.markAsFallback()
              MyntraNotificationManager.logEvent("timerFallback")
            }

            if (pass) {
              val data =
                Data.Builder()
                  .putString(KEY_DATA, Gson().toJson(myntraNotification))
                  .build()

              // The job waits until the battery is not low, so the timer notification may appear
              // later than it was received.
              val constraintsBuilder = Constraints.Builder().setRequiresBatteryNotLow(true)

              val oneTimeWorkRequest =
                OneTimeWorkRequest.Builder(MyntraTimerNotificationJob::class.java)
                  .setInputData(data)
                  .setConstraints(
                    constraintsBuilder.build(),
                  )
                  .build()

              // REPLACE under one fixed unique name means a newer timer notification cancels any
              // pending one. The return skips the normal display path.
              WorkManagerImpl
                .getInstance(context)
                .enqueueUniqueWork(
                  "WM_timer_notif",
                  ExistingWorkPolicy.REPLACE,
                  oneTimeWorkRequest,
                )
              return
            }
          } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            myntraNotification.timer = null
          }
        }
        // TRAY notifications are shown directly through the manager; every other type is queued to
        // the push service.
        if (myntraNotification.type == PushNotificationType.TRAY) {
          manager.onNotificationReceived(context, myntraNotification)
        } else {
          MyntraPushNotificationService.enqueue(context, myntraNotification)
        }
      }
    }
  }

  @Synchronized
  fun dispatchAction(
    context: Context,
    notification: BaseNotification,
    requestId: Int,
  ) {
    // Update and app actions both pass the push payload's inner notification to showNotification.
    // The schedule action rebroadcasts the whole notification to
    // MyntraScheduledNotificationReceiver as an extra. Any other action is ignored.
    if (ACTION_UPDATE == notification.action || ACTION_APP == notification.action) {
      val data =
        notification as PushNotification
      showNotification(context, data.notificationObj)
    } else if ("com.jalrafen.android.SCHEDULE_NOTIFICATION" == notification.action) {
      val intent = Intent(context, MyntraScheduledNotificationReceiver::class.java)
      intent.putExtra("all_notification_data", notification)
      context.sendBroadcast(intent)
    }
  }

  @Synchronized
  fun handleDataJson(
    context: Context,
    requestId: Int,
    dataJson: String?,
  ) {
    // Null or empty input is logged and ignored before any parsing or sound work.
    if (dataJson == null || TextUtils.isEmpty(dataJson)) {
      FirebaseAnalyticsHelper.logSimpleEvent("dataJson_empty")
      return
    }
    val gson = GsonHelper.getInstance().getGenericGson()
    val notification: BaseNotification
    // A payload that contains the schedule marker is parsed as a NotificationSchedule, otherwise
    // as a PushNotification. Each branch also assigns notification, which both callbacks below
    // receive.
    val completable: Completable =
      if (dataJson.contains("com.jalrafen.notification.schedule")) {
        val schedule =
          gson.fromJson(
            dataJson,
            NotificationSchedule::class.java,
          )
        notification = schedule
        // A null scheduledNotificationList gives an already-complete Completable, so the callback
        // still runs without any downloads.
        schedule.scheduledNotificationList?.let { notificationList ->
          Observable.fromIterable(ScheduledSoundList(this, notificationList))
            .filter(NotificationSoundDownloader(context, null))
            .flatMapCompletable(NotificationSoundDownloader(context, null))
        } ?: Completable.complete()
      } else {
        val pushNotification =
          gson.fromJson(dataJson, PushNotification::class.java)
        // Gson can return null here, for example for a literal null payload, so dispatch stops
        // after logging.
        if (pushNotification == null) {
          FirebaseAnalyticsHelper.logSimpleEvent("malformed_fcm_gson")
          return
        }
        notification = pushNotification
        buildSoundCompletable(context, pushNotification)
      }
    // Sound downloads run on the IO scheduler and the callback runs on the main thread. The same
    // callback type is passed as both the completion and the error handler, so it runs on success
    // and on failure with the same arguments.
    completable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
      NotificationDispatchCallback(requestId, this, context, notification),
      NotificationDispatchCallback(requestId, this, context, notification),
    )
  }
}
