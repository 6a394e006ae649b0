package com.jalrafen.android.notifications.pull

import android.content.Context
import androidx.core.app.NotificationCompat
import com.jalrafen.android.notifications.MyntraNotificationManager
import com.jalrafen.android.notifications.model.MyntraNotification
import org.reactivestreams.Subscriber

/**
 * Builds the tray notification of one pull-based payload without posting it, and hands its id and
 * builder to the subscriber. A payload that ends in no builder (duplicate, capped, rich style)
 * emits nothing, and the caller's timeout skips it.
 */
internal class CreatePullNotification(
    private val context: Context,
    private val notification: MyntraNotification,
    private val subscriber: Subscriber<in Pair<String, NotificationCompat.Builder>>
) : MyntraNotificationManager.NotificationInitializedCallback {

    fun create() {
        val manager = MyntraNotificationManager(context)
        manager.setNotificationInitializedCallback(this)
        manager.onNotificationReceived(context, notification)
    }

    override fun onInitialized(builder: NotificationCompat.Builder) {
        // Missed notifications are posted as one group under the summary of showMissedNotifications.
        builder.setGroup(MyntraPullBasedNotifications.NOTIF_PULL_GROUP_KEY)
        subscriber.onNext(Pair(notification.notificationId, builder))
        subscriber.onComplete()
    }
}
