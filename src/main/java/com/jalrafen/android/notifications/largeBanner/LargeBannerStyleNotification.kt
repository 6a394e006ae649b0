/*
 * Builds and posts a custom-layout Android notification that shows one image when collapsed and
 * another when expanded. Callers first configure the instance through the setters, then call
 * downloadImages. That checks both image URLs and fetches them through BitmapDownloader, and the
 * results are gathered in bitmapResults. The notification is displayed only when every requested
 * bitmap has arrived. Otherwise the callback is told to use the fallback format through
 * setNotificationFormat and onImagesFailed. Every outcome along the way is reported as a tracking
 * event built by buildEventParams.
 */
package com.jalrafen.android.notifications.largeBanner

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.media.RingtoneManager
import android.net.Uri
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import com.facebook.imagepipeline.common.Priority
import com.jalrafen.android.R
import com.jalrafen.android.base.config.Configurator
import com.jalrafen.android.misc.L
import com.jalrafen.android.notifications.interfaces.IRichNotificationCallback
import com.jalrafen.android.utils.BitmapDownloader
import com.jalrafen.mynaco.builders.resultset.CustomData
import com.jalrafen.retail.sdk.utils.CloudinaryUtils

class LargeBannerStyleNotification(private val context: Context) {

    /**
     * The setters that take nullable values ignore null, so an earlier value is kept.
     * setNotifColor and setNotifOrdinal assign their value without any check.
     */
    private var notifColor: Int = 0
    private var largeBannerData : LargeBannerData? = null
    private var deleteIntent: PendingIntent? = null
    private var channelId: String = ""
    private var sound: Uri? = null
    private var query: String? = null
    private var iRichNotificationCallback: IRichNotificationCallback? = null
    /**
     * Serves as the notification id in both notify and cancel, so a later notify with the same
     * ordinal replaces the shown notification.
     */
    private var notifOrdinal: Int = 999
    private val bitmapDownloader: BitmapDownloader = BitmapDownloader(context)
    /**
     * Keyed by COLLAPSE_IMG_URL_TAG or EXPAND_IMG_URL_TAG. Each download callback merges into this
     * map through putAll, and nothing here removes entries from it.
     */
    private val bitmapResults: MutableMap<Int, BitmapDownloader.BitmapResult> = mutableMapOf()
    private var notificationPriority: Int=0

    fun setChannelId(channelId: String?) {
        if (channelId != null) this.channelId = channelId
    }

    fun setNotifColor(notifColor: Int) {
        this.notifColor = notifColor
    }


    fun setDeleteIntent(deleteIntent: PendingIntent?) {
        if (deleteIntent != null) this.deleteIntent = deleteIntent
    }

    fun setLargeBannerData(largeBannerData: LargeBannerData?) {
        if(largeBannerData != null)
            this.largeBannerData = largeBannerData
    }

    fun setRichNotificationCallback(iRichNotificationCallback: IRichNotificationCallback?)
    {
        if(iRichNotificationCallback != null) this.iRichNotificationCallback = iRichNotificationCallback
    }

    fun setNotifOrdinal(notifOrdinal: Int) {
        this.notifOrdinal = notifOrdinal
    }

    /**
     * Values outside -2..2 are ignored, so the previous value stays, for example a call with 3
     * leaves 0.
     */
    fun setNotificationPriority(priority: Int) {
        if (priority >= -2 && priority <= 2)
            this.notificationPriority = priority
    }

    fun setQuery(query: String?)
    {
        if(query!= null)
        this.query = query
    }

    fun setSound(sound: Uri?) {
        if (sound!= null) this.sound = sound
    }

    /**
     * Each invalid URL is tracked as a failure and left out of the request. The download starts
     * only when both URLs pass, so the request list then holds exactly the two tagged pairs.
     */
    fun downloadImages() {
        val bitmapDownloadPairList = mutableListOf<Pair<Int,String>>()

        largeBannerData?.let {
            if(CloudinaryUtils.isValidImageUrl(it.collapsedImageUrl)) {
                bitmapDownloadPairList.add(Pair(COLLAPSE_IMG_URL_TAG,it.collapsedImageUrl))
            } else {
                iRichNotificationCallback?.trackActionEvent(
                    buildEventParams("media load fail","&imgURL=${it.collapsedImageUrl}","rich_notification_media_download_failure")
                )
            }

            if(CloudinaryUtils.isValidImageUrl(it.expandedImageUrl)) {
                bitmapDownloadPairList.add(Pair(EXPAND_IMG_URL_TAG,it.expandedImageUrl))
            } else {
                iRichNotificationCallback?.trackActionEvent(
                    buildEventParams("media load fail","&imgURL=${it.expandedImageUrl}","rich_notification_media_download_failure")
                )
            }
        }

        // Both the collapsed and the expanded image are required, otherwise fall back
        if(bitmapDownloadPairList.size < 2){
            iRichNotificationCallback?.setNotificationFormat(LARGE_BANNER_NOTIFICATION_FORMAT_FALLBACK)
            iRichNotificationCallback?.onImagesFailed()
            return
        }

        // A full result and a partial result both go through onBitmapsDownloaded. A partial result
        // then also runs handleDownloadError, so its failures are tracked after the available
        // bitmaps are merged.
        bitmapDownloader.download(
            BitmapDownloader.BitmapDownloadRequest(bitmapDownloadPairList,
            Priority.HIGH), onResult = { bitmapResults ->
                onBitmapsDownloaded(bitmapDownloadPairList, bitmapResults)
            }, onPartialResult = { partialResult, error ->
                onBitmapsDownloaded(bitmapDownloadPairList, partialResult)
                handleDownloadError(error)
            }, onFailure = {
                handleDownloadError(it)
            })
    }

    /**
     * Merges the new bitmaps, tracks a success event per bitmap when the config flag allows it,
     * and then decides between displaying and falling back. It compares the merged map size with
     * the request size, for example 1 of 2 bitmaps leads to the fallback.
     */
    private fun onBitmapsDownloaded( bitmapRequestList: MutableList<Pair<Int, String>>, bitmapResults: Map<Int, BitmapDownloader.BitmapResult>) {
        this.bitmapResults.putAll(bitmapResults)
        if (Configurator.getInstance().eventPushHelperConfig.pnMediaLoadSuccessEventEnabled) {
            for (entry in bitmapResults) {
                iRichNotificationCallback?.trackActionEvent(
                    buildEventParams(
                        "media load success",
                        "&imgURL=${entry.value.imageURL}",
                        "rich_notification_media_download_success"
                    )
                )
            }
        }

        // The check uses the accumulated map rather than this callback's results, so bitmaps from
        // earlier callbacks also count.
        if(this.bitmapResults.size == bitmapRequestList.size){
            iRichNotificationCallback?.setNotificationFormat(LARGE_BANNER_NOTIFICATION_FORMAT)
            iRichNotificationCallback?.trackReceived()
            displayNotification()
        }else{
            iRichNotificationCallback?.setNotificationFormat(LARGE_BANNER_NOTIFICATION_FORMAT_FALLBACK)
            iRichNotificationCallback?.onImagesFailed()
        }
    }

    /**
     * Logs the error, tracks one failure event per failed URL, and then always switches to the
     * fallback format.
     */
    private fun handleDownloadError(error: BitmapDownloader.BitmapDownloaderError) {
        L.e("Error in downloading image for $NOTIF_TAG", error)
        error.failures.forEach {
            iRichNotificationCallback?.trackActionEvent(buildEventParams("media load fail","&imgURL=${it.imageURL}","rich_notification_media_download_failure"))
        }

        iRichNotificationCallback?.setNotificationFormat(LARGE_BANNER_NOTIFICATION_FORMAT_FALLBACK)
        iRichNotificationCallback?.onImagesFailed()
    }

    /**
     * Inflates both layouts from the application package and sets each downloaded bitmap into
     * R.id.ivImage. Both views get the click target R.id.llNotif, and the notification is posted
     * under notifOrdinal.
     */
    private fun displayNotification() {

        val collapsedView = RemoteViews(context.applicationContext.packageName, R.layout.large_banner_notif_layout_collapsed)
        val extendedView = RemoteViews(context.applicationContext.packageName, R.layout.large_banner_notif_layout_expanded)

        bitmapResults[COLLAPSE_IMG_URL_TAG]?.let {
            collapsedView.setImageViewBitmap(R.id.ivImage, it.bitmap)
        }

        bitmapResults[EXPAND_IMG_URL_TAG]?.let {
            extendedView.setImageViewBitmap(R.id.ivImage, it.bitmap)
        }

        // The callback is asked separately for each view. If it throws or returns null, that view
        // has no click action but the notification is still built.
        var onClickPendingIntent: PendingIntent? = null
        try {
            onClickPendingIntent = iRichNotificationCallback?.getPendingIntent(this.query)
        }
        catch (ex: Exception)
        {
            L.logError("LargeBannerStyleNotification Unable to get pending intent")
        }
        if (onClickPendingIntent != null)
            collapsedView.setOnClickPendingIntent(R.id.llNotif, onClickPendingIntent)

        onClickPendingIntent = null

        try {
            onClickPendingIntent = iRichNotificationCallback?.getPendingIntent(this.query)
        }
        catch (ex: Exception)
        {
            L.logError("LargeBannerStyleNotification Unable to get pending intent")
        }
        if (onClickPendingIntent != null)
            extendedView.setOnClickPendingIntent(R.id.llNotif, onClickPendingIntent)

        // channelId starts as an empty string unless setChannelId was called with a non-null
        // value.
        val notificationBuilder = NotificationCompat.Builder(context, channelId)
        notificationBuilder
            .setAutoCancel(true)
            .setChannelId(this.channelId)
            .setSmallIcon(R.drawable.ic_push_notification)
            .setCustomBigContentView(extendedView)
            .setCustomContentView(collapsedView)
            .setSound(sound ?: RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
            .setColor(notifColor)
            .setDeleteIntent(this.deleteIntent)

        var notifGenerated = notificationBuilder.build()

        try {
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.notify(this.notifOrdinal, notifGenerated)
            // onNotificationShown runs only if notify did not throw. Any exception is only logged.
            iRichNotificationCallback?.onNotificationShown()
        } catch (e: Exception) {
            L.logError(e.message)
        }
    }

    /**
     * Clears query, deleteIntent and largeBannerData, then removes the notification posted under
     * the current notifOrdinal. Errors from the system service are logged.
     */
    fun cancelNotification() {
        query = null
        deleteIntent = null
        largeBannerData= null
        try {
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.cancel(this.notifOrdinal)
        } catch (ex: Exception) {
            L.logError(ex.message)
        }
    }

    /**
     * The label is the query followed by urlParam, for example "q" and "&imgURL=a.jpg" give
     * "q&imgURL=a.jpg". A null query becomes the text "null" through the string template.
     */
    fun buildEventParams(action: String, urlParam: String, eventName: String) : HashMap<String, Any?>{
        return hashMapOf(
            "eventName" to eventName,
            "label" to "${query}${urlParam}",
            "category" to "push notification",
            "action" to action,
            "custom" to CustomData("LARGE_BANNER", null, null, null, null),
            "mapping" to CustomData("notification media type", null, null, null, null),
            "widget" to null,
            "widgetItems" to null
        )
    }

    companion object {
        /**
         * A public mutable holder that any caller can read or replace.
         */
        var largeBannerStyleNotificationInstance: LargeBannerStyleNotification? = null
        const val NOTIF_TAG = "LargeBannerStyleNotification"
        private const val LARGE_BANNER_NOTIFICATION_FORMAT = "largeBanner"
        private const val LARGE_BANNER_NOTIFICATION_FORMAT_FALLBACK = "largeBannerFallback"
        /**
         * These tags are the map keys that tie each downloaded bitmap to the collapsed or the
         * expanded view.
         */
        private const val COLLAPSE_IMG_URL_TAG = 0
        private const val EXPAND_IMG_URL_TAG = 1
    }
}
