/*
 * Builds and posts one countdown-timer notification with custom collapsed and expanded layouts,
 * which can carry a main image and a background image. Callers fill in the instance through its
 * setters and then call downloadImagesForNotification. That method checks the timer window,
 * requests the usable image URLs, and sends the download result to handleDownloadSuccess or
 * handleDownloadError. Both of those record missing images through checkDownloadFailures and then
 * call showNotification, which picks the background (V3) or text (V2) layout and reports that
 * format to the callback. State stays in instance fields between calls until resetState clears
 * most of it and cancels the notification posted under the fixed id.
 */
package com.jalrafen.android.notifications.timer

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat
import androidx.core.text.HtmlCompat
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.impl.WorkManagerImpl

import com.facebook.imagepipeline.common.Priority
import com.jalrafen.android.R
import com.jalrafen.android.base.config.Configurator
import com.jalrafen.android.misc.FirebaseAnalyticsHelper
import com.jalrafen.android.misc.L
import com.jalrafen.android.notifications.interfaces.IRichNotificationCallback
import com.jalrafen.android.notifications.model.NotificationAction
import com.jalrafen.android.notifications.model.Timer
import com.jalrafen.android.notifications.receivers.CustomNotificationEventReceiver
import com.jalrafen.android.utils.BitmapDownloader
import com.jalrafen.android.utils.BitmapDownloader.BitmapDownloadRequest
import com.jalrafen.android.utils.BitmapDownloader.BitmapDownloaderError
import com.jalrafen.android.utils.BitmapDownloader.BitmapResult
import com.jalrafen.mynaco.builders.resultset.CustomData
import com.jalrafen.retail.sdk.utils.CloudinaryUtils

import java.util.concurrent.TimeUnit

class TimerV2StyleNotification(private val context: Context) {
    private var actions: List<NotificationAction>? = null
    private var bgDownloadFailed = false
    private var iRichNotificationCallback: IRichNotificationCallback? = null
    /**
     * Once set to true, this flag and bgDownloadFailed stay true until resetState, and
     * showNotification reads both.
     */
    private var imageDownloadFailed = false
    /**
     * Becomes true only when the timer has a non-empty background URL, and only resetState sets it
     * back to false.
     */
    private var isTimerBGNotif = false
    private var notifColor = 0
    private var query: String? = null
    private var sound: Uri? = null
    private var subtext = ""
    private var channelId = ""
    private var imageUrl = ""
    private var title = ""
    private var message = ""
    private var expandedTitle = ""
    private var timerData = Timer()

    private val bitmapDownloader = BitmapDownloader(context)
    /**
     * Keyed by IMG_URL_TAG and BG_URL_TAG, and filled through putAll, so results from earlier
     * downloads stay here until resetState clears the map.
     */
    private val bitmapResults = mutableMapOf<Int, BitmapResult>()

    fun downloadImagesForNotification() {
        // The background flag is set before the validity check so that a rejected timer still
        // reports the V3 fallback format.
        if (!TextUtils.isEmpty(timerData.bgImageUrl)) {
            isTimerBGNotif = true
        }

        // Worked example: a timer ending 3 hours from now gives 10,800,000 ms, which toHours turns
        // into 3, so a limit of 2 rejects it. Because toHours truncates, 2h59m counts as 2 and
        // passes.
        val timerDuration = timerData.endTime - System.currentTimeMillis()
        val timerNotificationMaxLimit = Configurator.getInstance().timerNotificationMaxLimitInHours

        /**
         * Rejects a timer that has already ended or that ends later than the configured maximum.
         */
        if (timerData.endTime <= System.currentTimeMillis() || TimeUnit.MILLISECONDS.toHours(timerDuration) > timerNotificationMaxLimit) {
            L.logDebug("Timer data invalid")
            // A rejected timer reports a fallback format, calls onImagesFailed and returns without
            // posting anything.
            iRichNotificationCallback?.setNotificationFormat(if (isTimerBGNotif) TIMER_V3_NOTIFICATION_FORMAT_FALLBACK else TIMER_V2_NOTIFICATION_FORMAT_FALLBACK)
            iRichNotificationCallback?.onImagesFailed()
            return
        }

        // Only valid Cloudinary image URLs are sent for downloading.
        val bitmapRequests = mutableListOf<Pair<Int, String>>().apply {
            if (CloudinaryUtils.isValidImageUrl(imageUrl)) add(IMG_URL_TAG to imageUrl)
            else iRichNotificationCallback?.trackActionEvent(buildAnalyticsEvent("media load fail", "&imgURL=${imageUrl}", "rich_notification_media_download_failure"))

            // The background image is only requested when a background URL exists. The failure
            // event fires only when a background URL was given but is invalid.
            if (isTimerBGNotif && CloudinaryUtils.isValidImageUrl(timerData.bgImageUrl)) add(BG_URL_TAG to timerData.bgImageUrl)
            else if (isTimerBGNotif) iRichNotificationCallback?.trackActionEvent(buildAnalyticsEvent("media load fail", "&imgURL=${timerData.bgImageUrl}", "rich_notification_media_download_failure"))
        }

        // With no usable URL both flags are set, so showNotification uses the V2 text layout and
        // shows the message in place of the expanded image.
        if(bitmapRequests.size < 1){
            imageDownloadFailed = true
            bgDownloadFailed = true
            showNotification(false)
        } else {
            // On partial success, failure events are sent for the missing images and the
            // downloaded bitmaps are posted once through the success path.
            bitmapDownloader.download(BitmapDownloadRequest(bitmapRequests, Priority.HIGH), {
                handleDownloadSuccess(this, it)
            }, { bitmapResults, error ->
                error.failures.forEach {
                    iRichNotificationCallback?.trackActionEvent(buildAnalyticsEvent("media load fail", "&imgURL=${it.imageURL}", "rich_notification_media_download_failure"))
                }
                handleDownloadSuccess(this, bitmapResults)
            }, {
                handleDownloadError(this, it)
            })
        }
    }

    fun cancelNotification(bundle: Bundle) {
        // Bundle.getInt returns 0 when the key is missing. The dismiss intent built in
        // showNotification stores TIMER_NOTIFICATION_ID under this key.
        val notifId = bundle.getInt(NOTIF_ORDINAL)
        try {
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.cancel(notifId)
        } catch (e: Exception) {
            L.logError(e.message)
        }
    }

    /**
     * A missing map entry and a null bitmap both count as a failure. bgDownloadFailed is set even
     * when no background was requested, and showNotification reads that flag only together with
     * isTimerBGNotif.
     */
    fun checkDownloadFailures() {
        // The main and background failure flags are set independently.
        if (bitmapResults[IMG_URL_TAG]?.bitmap == null)
            imageDownloadFailed = true
        if (bitmapResults[BG_URL_TAG]?.bitmap == null)
            bgDownloadFailed = true
    }

    /**
     * channelId, title, message, expandedTitle, sound, notifColor and the callback keep their
     * values across a reset. Only the per-timer data, the images and the flags are cleared here.
     */
    fun resetState() {
        query = null
        actions = null
        subtext = ""
        timerData = Timer()
        bitmapResults.clear()
        imageUrl = ""
        bgDownloadFailed = false
        imageDownloadFailed = false
        isTimerBGNotif = false
        try {
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.cancel(TIMER_NOTIFICATION_ID)
        } catch (e: Exception) {
            L.logError(e.message)
        }
    }

    fun buildAnalyticsEvent(action: String, labelSuffix: String, eventName: String): HashMap<String?, Any?> {
        val mutableMap = hashMapOf<String?, Any?>()
        mutableMap["eventName"] = eventName
        // When query is null, Kotlin string concatenation puts the text "null" in front of the
        // suffix.
        mutableMap["label"] = query + labelSuffix
        mutableMap["category"] = "push notification"
        mutableMap["action"] = action
        mutableMap["custom"] = CustomData("TIMER_V2", null, null, null, null)
        mutableMap["mapping"] = CustomData("notification media type", null, null, null, null)
        mutableMap["widget"] = null
        mutableMap["widgetItems"] = null
        return mutableMap
    }

    fun setExpandedTitle(expandedTitle: String) {
        this.expandedTitle = expandedTitle
    }

    fun setMessage(message: String) {
        this.message = message
    }

    fun setSubtext(subtext: String) {
        this.subtext = subtext
    }

    fun setTitle(title: String) {
        this.title = title
    }

    /**
     * The chronometer base is elapsedRealtime plus the remaining time. For example, 90,000 ms left
     * gives a base 90 s ahead, so the countdown view reaches zero when the timer ends. Countdown
     * mode can only be switched on from API 24.
     */
    fun updateChronometers(views: RemoteViews, timerDuration: Long) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            views.setChronometerCountDown(R.id.ch_timer, true)
            if (isTimerBGNotif)
                views.setChronometerCountDown(R.id.ch_timer_bg, true)
        }
        if (isTimerBGNotif)
            views.setChronometer(R.id.ch_timer_bg, SystemClock.elapsedRealtime() + timerDuration, "%tHH:%tMM:%tSS", true)
        views.setChronometer(R.id.ch_timer, SystemClock.elapsedRealtime() + timerDuration, "%tHH:%tMM:%tSS", true)
    }

    fun showNotification(isNotificationInitialised: Boolean) {
        // Both layouts are built fresh on each call, so no view state carries over from an earlier
        // post.
        val collapsedNotifLayout = RemoteViews(context.packageName, R.layout.timer_v2_notification_collapsed_layout)
        val expandedNotifLayout = RemoteViews(context.packageName, R.layout.timer_v2_notification_expanded_layout)

        // The V3 layout is used only when a background was requested and its download succeeded.
        // The result is stored in the companion's shared notificationFormat and reported to the
        // callback only after notify.
        notificationFormat = if (isTimerBGNotif && !bgDownloadFailed) {
            collapsedNotifLayout.setViewVisibility(R.id.bgImage, View.VISIBLE)
            collapsedNotifLayout.setViewVisibility(R.id.ch_timer_bg, View.VISIBLE)
            collapsedNotifLayout.setViewVisibility(R.id.ll_timer, View.GONE)
            // parseColor throws on a malformed or null color string, in which case the timer keeps
            // its default text color.
            try {
                collapsedNotifLayout.setTextColor(R.id.ch_timer_bg, Color.parseColor(timerData.timerTextColor))
            } catch (e: Exception) {
                L.logError(e.message)
            }
            bitmapResults[BG_URL_TAG]?.let {
                collapsedNotifLayout.setImageViewBitmap(R.id.bgImage, it.bitmap)
            }
            // The background color is applied only on the success path, where the caller passes
            // true.
            if (isNotificationInitialised) {
                timerData.bgColor?.let {
                    collapsedNotifLayout.setInt(R.id.llNotif, "setBackgroundColor", Color.parseColor(it))
                }
            }
            TIMER_V3_NOTIFICATION_FORMAT
        } else {
            // Title and message are shown as legacy-mode HTML in the V2 collapsed layout only.
            collapsedNotifLayout.setTextViewText(R.id.tvTitle, HtmlCompat.fromHtml(title, HtmlCompat.FROM_HTML_MODE_LEGACY))
            collapsedNotifLayout.setTextViewText(R.id.tvMessage, HtmlCompat.fromHtml(message, HtmlCompat.FROM_HTML_MODE_LEGACY))
            TIMER_V2_NOTIFICATION_FORMAT
        }

        // If getPendingIntent throws, the click target is set to null. The collapsed and expanded
        // layouts each request their own intent.
        val contentPendingIntent: PendingIntent? = try {
            iRichNotificationCallback?.getPendingIntent(query)
        } catch (e: Exception) {
            L.logError("TimerV2StyleNotification Unable to get pending intent")
            null
        }
        collapsedNotifLayout.setOnClickPendingIntent(R.id.llNotif, contentPendingIntent)

        // Expanded notification UI customisation
        expandedNotifLayout.setTextViewText(R.id.tv_expandedTitle, HtmlCompat.fromHtml(expandedTitle, HtmlCompat.FROM_HTML_MODE_LEGACY))

        val expandedViewPendingIntent: PendingIntent? = try {
            iRichNotificationCallback?.getPendingIntent(query)
        } catch (e: Exception) {
            L.logError("TimerV2StyleNotification Unable to get pending intent")
            null
        }
        expandedNotifLayout.setOnClickPendingIntent(R.id.llNotif, expandedViewPendingIntent)

        // The expanded view shows either the downloaded image or, when it failed, the message text
        // in its place.
        if (imageDownloadFailed) {
            expandedNotifLayout.setViewVisibility(R.id.ivImage, View.GONE)
            expandedNotifLayout.setViewVisibility(R.id.tv_expandedMessage, View.VISIBLE)
            expandedNotifLayout.setTextViewText(R.id.tv_expandedMessage, HtmlCompat.fromHtml(message, HtmlCompat.FROM_HTML_MODE_LEGACY))
        } else {
            expandedNotifLayout.setViewVisibility(R.id.ivImage, View.VISIBLE)
            expandedNotifLayout.setViewVisibility(R.id.tv_expandedMessage, View.GONE)
            bitmapResults[IMG_URL_TAG]?.let {
                expandedNotifLayout.setImageViewBitmap(R.id.ivImage, it.bitmap)
            }
        }

        // The remaining time is measured again at post time, and the same value drives the
        // chronometers, the timeout and the fallback cancel job.
        val timerDuration = TimeUnit.MILLISECONDS.toMillis(timerData.endTime - System.currentTimeMillis())
        updateChronometers(collapsedNotifLayout, timerDuration)
        updateChronometers(expandedNotifLayout, timerDuration)

        val builder = NotificationCompat.Builder(context, channelId)
        // The notification is ongoing, so the user cannot swipe it away. It is closed through its
        // actions, a tap, the timeout or the cancel job.
        builder.setAutoCancel(true)
            .setChannelId(channelId)
            .setSmallIcon(R.drawable.ic_push_notification)
            .setCustomContentView(collapsedNotifLayout)
            .setCustomBigContentView(expandedNotifLayout)
            .setSound(sound ?: RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
            .setColor(notifColor)
            .setOngoing(true)
            .setTimeoutAfter(timerDuration)

        // The dismiss action is added before the custom actions, so it always comes first.
        val dismissActionTitle = timerData.dismissActionTitle
        val intent = Intent(context, CustomNotificationEventReceiver::class.java).apply {
            action = TIMER_V2_NOTIFICATION_EVENT
            val bundle = Bundle()
            bundle.putInt(NOTIF_ORDINAL, TIMER_NOTIFICATION_ID)
            putExtras(bundle)
        }

        // FLAG_IMMUTABLE exists only from API 23. With the fixed request code and
        // FLAG_UPDATE_CURRENT, each post updates the same broadcast PendingIntent.
        val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_UPDATE_CURRENT
        val pendingIntent = PendingIntent.getBroadcast(context, TIMER_NOTIFICATION_ID, intent, flags)
        builder.addAction(0, dismissActionTitle, pendingIntent)

        builder.setStyle(NotificationCompat.DecoratedCustomViewStyle())

        if (!TextUtils.isEmpty(subtext)) {
            builder.setSubText(HtmlCompat.fromHtml(subtext, HtmlCompat.FROM_HTML_MODE_LEGACY))
        }

        // NotificationCompat applies setTimeoutAfter only from API 26, so older devices schedule a
        // WorkManager job to cancel the notification after the timer duration. The unique name
        // with REPLACE means a new post replaces any cancel job still pending.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            FirebaseAnalyticsHelper.logSimpleEvent("WM_timer_notif_cancel_triggered")
            val cancelJobData = Data.Builder().putInt("notif_ordinal", TIMER_NOTIFICATION_ID).build()
            val cancelJobRequest = OneTimeWorkRequest.Builder(TimerNotificationCancelJob::class.java)
                    .setInitialDelay(timerDuration, TimeUnit.MILLISECONDS)
                    .setInputData(cancelJobData)
                    .build()
            WorkManagerImpl.getInstance(context)
                    .enqueueUniqueWork("WM_timer_notif_cancel", ExistingWorkPolicy.REPLACE, cancelJobRequest)
            L.logDebug("[WM_timer_notif_cancel]: triggering one time request")
        }

        // Only actions that pass isValid are added, each with a pending intent from the callback.
        if (actions?.isNotEmpty() == true) {
            for (action in actions!!) {
                if(action.isValid()){
                    builder.addAction(action.getIconId(), action.title, iRichNotificationCallback?.getActionPendingIntent(action.title, action.query))
                }
            }
        }
        val notification = builder.build()
        // The format, shown and received callbacks fire only when notify returns without throwing.
        // A failure is only logged.
        try {
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.notify(TIMER_NOTIFICATION_ID, notification)

            iRichNotificationCallback?.setNotificationFormat(notificationFormat)
            iRichNotificationCallback?.onNotificationShown()
            iRichNotificationCallback?.trackReceived()
        } catch (e: Exception) {
            L.logError(e.message)
        }
    }

    /**
     * Each of these setters ignores a null argument and keeps the previous value, so a field
     * cannot be cleared to null through them.
     */
    fun setActions(actions: List<NotificationAction>?) {
        actions?.let { this.actions = it }
    }

    fun setChannelId(channelId: String?) {
        channelId?.let { this.channelId = it }
    }

    fun setNotifColor(color: Int) {
        this.notifColor = color
    }

    fun setImageUrl(imageUrl: String?) {
        imageUrl?.let { this.imageUrl = it }
    }

    fun setRichNotificationCallback(richNotificationCallback: IRichNotificationCallback?) {
        richNotificationCallback?.let { this.iRichNotificationCallback = it }
    }

    fun setQuery(query: String?) {
        query?.let { this.query = it }
    }

    fun setSound(sound: Uri?) {
        sound?.let { this.sound = it }
    }

    fun setTimerData(timerData: Timer?) {
        timerData?.let { this.timerData = it }
    }

    /**
     * notificationFormat and the stored instance live in the companion, so every instance shares
     * them.
     */
    companion object {
        const val NOTIF_TAG = "TimerV2StyleNotification"
        const val TIMER_V2_NOTIFICATION_EVENT = "com.jalrafen.android.TIMER_V2_NOTIFICATION_FIRED"
        const val NOTIF_ORDINAL = "notifOrdinal"
        private const val IMG_URL_TAG = 0
        private const val BG_URL_TAG = 1
        private var timerV2StyleNotificationInstance: TimerV2StyleNotification? = null
        private var notificationFormat = ""
        private const val TIMER_NOTIFICATION_ID = 99
        private const val TIMER_V2_NOTIFICATION_FORMAT = "timerV2"
        private const val TIMER_V3_NOTIFICATION_FORMAT = "timerV3"
        private const val TIMER_V3_NOTIFICATION_FORMAT_FALLBACK = "timerV3Fallback"
        private const val TIMER_V2_NOTIFICATION_FORMAT_FALLBACK = "timerV2Fallback"

        @JvmStatic
        fun handleDownloadError(notification: TimerV2StyleNotification, e: BitmapDownloaderError) {
            L.logErrorWithMessage("Error in downloading image for TimerV2StyleNotification", e)
            e.failures.forEach {
                notification.iRichNotificationCallback?.trackActionEvent(notification.buildAnalyticsEvent("media load fail", "&imgURL=${it.imageURL}", "rich_notification_media_download_failure"))
            }
            notification.checkDownloadFailures()
            // We can show Notification even if the image download fails,
            // since all the images are optional and notification includes fallback UI.
            notification.showNotification(false)
        }

        @JvmStatic
        fun handleDownloadSuccess(notification: TimerV2StyleNotification, bitmapResults: Map<Int, BitmapResult>) {
            notification.bitmapResults.putAll(bitmapResults)
            if (Configurator.getInstance().eventPushHelperConfig.pnMediaLoadSuccessEventEnabled) {
                bitmapResults.forEach { (_, bitmapResult) ->
                    notification.iRichNotificationCallback?.trackActionEvent(notification.buildAnalyticsEvent("media load success", "&imgURL=${bitmapResult.imageURL}", "rich_notification_media_download_success"))
                }
            }
            notification.checkDownloadFailures()
            notification.showNotification(true)
        }

        @JvmStatic
        fun getInstance(): TimerV2StyleNotification? = timerV2StyleNotificationInstance
        @JvmStatic
        fun setInstance(timerV2StyleNotification: TimerV2StyleNotification) {
            timerV2StyleNotificationInstance = timerV2StyleNotification
        }
    }
}
