/*
 * A WorkManager worker that takes a notification id from its input data and cancels that
 * notification, returning failure if any exception is thrown.
 */
package com.jalrafen.android.notifications.timer

import android.app.NotificationManager
import android.content.Context

import androidx.work.Worker
import androidx.work.WorkerParameters

import com.jalrafen.android.misc.L

/**
 * Dismisses the notification whose id is passed as [NOTIF_ORDINAL] in the input data.
 */
class TimerNotificationCancelJob(
    appContext: Context,
    workerParams: WorkerParameters
) : Worker(appContext, workerParams) {
  override fun doWork(): Result {
    return try {
      // A missing key or a non-Int value falls back to id 0.
      val notifOrdinal: Int = inputData.keyValueMap[NOTIF_ORDINAL] as? Int ?: 0
      val manager = applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
      manager.cancel(notifOrdinal)
      Result.Success()
    } catch (ex: Exception) {
      L.e("[WM_timer_notif_cancel] unable to dismiss notification from tray", ex)
      // Returning failure rather than retry ends this work request.
      Result.Failure()
    }
  }

  override fun onStopped() {
    L.d("[WM_timer_notif_cancel]: job stopped")
  }

  companion object {
    /**
     * The value stored under this key must be an Int.
     */
    const val NOTIF_ORDINAL = "notif_ordinal"
  }
}
