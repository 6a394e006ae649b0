package com.jalrafen.android.notifications.testing

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.jalrafen.android.notifications.MyntraNotificationManager
import com.jalrafen.android.notifications.model.MyntraNotification

/**
 * Run from the debug screen (GeekStatsActivity, "notification testing"): sends a test payload
 * through the same receive path a push takes. Test payloads skip capping.
 */
class PayloadNotificationAutomationWorker(appContext: Context, params: WorkerParameters) :
    Worker(appContext, params) {

    override fun doWork(): Result {
        val notification = MyntraNotification()
        notification.notificationId = "automation-test-" + System.currentTimeMillis()
        notification.title = "Test notification"
        notification.message = "Sent from the debug screen"
        notification.query = "/"
        notification.notifClass = "TRANSACTIONAL"
        notification.isTestNotif = true
        MyntraNotificationManager(applicationContext).onNotificationReceived(applicationContext, notification)
        return Result.success()
    }
}
