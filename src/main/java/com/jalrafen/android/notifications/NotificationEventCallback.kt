/*
 * Receives the result of one push-notification analytics send, made by trackPushNotificationEvent
 * when the fix flag is off, and keeps the notification so an error can be reported with its id.
 */
package com.jalrafen.android.notifications

import com.google.gson.JsonObject
import com.jalrafen.android.misc.L
import com.jalrafen.android.notifications.model.MyntraNotification
import com.jalrafen.retail.sdk.service.ServiceCallback
import com.jalrafen.retail.sdk.service.exception.MyntraException

class NotificationEventCallback(private val notification: MyntraNotification) : ServiceCallback<Any?> {
    override fun onSuccess(result: Any?) {
        val response = result as JsonObject?
    }

    /**
     * Sets both keys before the error call, so the report carries this push's notification id.
     */
    override fun onError(myntraException: MyntraException) {
        L.setCrashlyticsKey("isPushNotification", "true")
        L.setCrashlyticsKey(
            "pushNotificationId",
            notification.notificationId
        )
        L.logErrorWithMessage("PushEventFailure", myntraException)
    }

}
