/*
 * Builds and updates a custom-layout notification that shows one carousel image at a time with
 * left and right arrows. Items enter through addCarouselItems, which queues only those with valid
 * image URLs; downloadImages fetches their bitmaps, and onImagesDownloaded either renders or
 * reports the fallback format through richNotificationCallback. showNotification binds the index
 * dots and banner into RemoteViews and attaches arrow PendingIntents that broadcast to
 * CustomNotificationEventReceiver with a serialized CollapsedCarouselData snapshot.
 * handleCarouselAction later restores state from that snapshot, moves currentIndex with wraparound
 * and re-renders. carouselItems, imageUrlList, bitmapResults (keyed by item id) and currentIndex
 * are the shared state, and the NotificationCompat builder lives in the companion so every
 * instance reuses it.
 */
package com.jalrafen.android.notifications.carouselStyle

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.facebook.imagepipeline.common.Priority
import com.jalrafen.android.R
import com.jalrafen.android.base.config.Configurator
import com.jalrafen.android.fresco.MYNImageUtils
import com.jalrafen.android.misc.L
import com.jalrafen.android.notifications.MyntraNotificationManager
import com.jalrafen.android.notifications.model.NotificationItem
import com.jalrafen.android.notifications.receivers.CustomNotificationEventReceiver
import com.jalrafen.android.notifications.utils.BaseCustomNotification
import com.jalrafen.android.utils.BitmapDownloader
import com.jalrafen.android.utils.BitmapDownloader.BitmapDownloaderError
import com.jalrafen.android.utils.BitmapDownloader.BitmapResult
import com.jalrafen.mynaco.builders.resultset.CustomData
import com.jalrafen.retail.sdk.service.exception.MyntraException
import com.jalrafen.retail.sdk.utils.CloudinaryUtils
import org.apache.commons.collections.CollectionUtils

class CollapsedCarouselStyle(context: Context) : BaseCustomNotification(context, "COLLAPSED_CAROUSEL") {

    private val context: Context

    private val bitmapDownloader: BitmapDownloader

    /**
     * Downloaded bitmaps keyed by item id. putAll in onImagesDownloaded adds to this map on each
     * call, and its size is compared with imagesToDownload to decide whether every image arrived.
     */
    private val bitmapResults = LinkedHashMap<Int, BitmapResult>()

    /**
     * Stays null until addCarouselItems or updateCarouselData sets it; showNotification does
     * nothing while it is null or empty.
     */
    private var carouselItems: MutableList<NotificationItem>? = null

    /**
     * (item id, image URL) pairs handed to BitmapDownloader; its size is the count that
     * bitmapResults must reach before the carousel renders.
     */
    private val imagesToDownload = ArrayList<Pair<Int, String>>()

    /**
     * Compared with carouselData.notificationId to decide whether the held snapshot belongs to
     * this carousel or must be replaced.
     */
    private var notificationId = 999
        private set

    private var query: String? = null
        private set

    /**
     * Position in carouselItems of the item on screen; the arrow handlers wrap it from the last
     * item to the first and back.
     */
    private var currentIndex = 0

    /**
     * Same pairs as imagesToDownload, but travels inside CollapsedCarouselData; its length sets
     * the dot count and, when no bitmaps are held, position id - 1 supplies the banner URL.
     */
    private var imageUrlList: MutableList<Pair<Int, String>> = ArrayList()

    private var notificationPriority = 0

    private var channelId = ""

    /**
     * Id passed to NotificationManager.notify and cancel; while it is null nothing is posted or
     * cancelled.
     */
    private var notifOrdinal: Int? = null
        private set

    private var notifColor = 0

    private var sound: Uri? = null

    private var deleteIntent: PendingIntent? = null

    /**
     * Set only after every download succeeded, so that the first bindBannerImage call can switch
     * to the fallback format once if bitmapResults turns out to be empty.
     */
    private var isRenderingFirst = false

    /**
     * Snapshot serialized into the arrow intents; while it is null, updateCarouselData copies
     * every field from the snapshot it is given.
     */
    private var carouselData: CollapsedCarouselData? = null

    init {
        this.context = context
        bitmapDownloader = BitmapDownloader(super.context)
    }

    /**
     * A null query is ignored so an earlier value survives; the query is prefixed to every event
     * label built by createEventParams.
     */
    fun setQuery(query: String?) {
        if (query != null) {
            this.query = query
        }
    }

    /**
     * Appends rather than replaces, so a second call adds more items. Each item with a valid image
     * URL goes into imagesToDownload, imageUrlList and carouselItems under its id; each rejected
     * item sends one media failure event with count=1.
     */
    fun addCarouselItems(items: List<NotificationItem>?) {
        if (items == null) {
            return
        }
        if (carouselItems == null) {
            carouselItems = mutableListOf<NotificationItem>()
        }
        val validItems: MutableList<NotificationItem> = ArrayList()
        for (item in items) {
            if (CloudinaryUtils.isValidImageUrl(item.image)) {
                imagesToDownload.add(Pair(item.id, item.image))
                imageUrlList.add(Pair(item.id, item.image))
                validItems.add(item)
            } else {
                richNotificationCallback.trackActionEvent(
                    createEventParams(
                        "media load fail",
                        "&count=1",
                        "rich_notification_media_download_failure",
                        null,
                        null
                    )
                )
            }
        }
        carouselItems?.addAll(validItems)
    }

    /**
     * With nothing queued, the fallback format is reported at once and no download starts. The
     * downloader calls back in one of three ways: all bitmaps, some bitmaps plus errors, or only
     * an error.
     */
    fun downloadImages() {
        if (imagesToDownload.isEmpty()) {
            richNotificationCallback.setNotificationFormat("collapsedCarouselFallback")
            richNotificationCallback.onImagesFailed()
            return
        }
        bitmapDownloader.download(
            BitmapDownloader.BitmapDownloadRequest(imagesToDownload, Priority.HIGH),
            { bitmaps ->
                onImagesDownloaded(bitmaps)
            },
            { bitmaps, error ->
                onImagesDownloaded(bitmaps)
                // onImagesDownloaded has already picked the fallback here, because the bitmap
                // count falls short of the queued count; the failure events follow it.
                onImageDownloadError(error)
            },
            { error ->
                onImageDownloadError(error)
                richNotificationCallback.setNotificationFormat("collapsedCarouselFallback")
                richNotificationCallback.onImagesFailed()
            }
        )
    }

    /**
     * When success events are enabled in the configuration, one event is sent per result received.
     * Rendering needs the held count to equal the queued count: with 3 images queued and 2
     * returned, 2 != 3 and the fallback format is reported instead.
     */
    private fun onImagesDownloaded(bitmapResults: Map<Int, BitmapResult>) {
        this.bitmapResults.putAll(bitmapResults)
        if (Configurator.getInstance().eventPushHelperConfig
                .pnMediaLoadSuccessEventEnabled
        ) {
            // Make one call per download result
            for (bitmapResult in bitmapResults.values) {
                richNotificationCallback.trackActionEvent(
                    createEventParams(
                        "media load success",
                        "&imgURL=" + bitmapResult.imageURL,
                        "rich_notification_media_download_success",
                        null,
                        null
                    )
                )
            }
        }
        if (this.bitmapResults.size == imagesToDownload.size) {
            richNotificationCallback.setNotificationFormat("collapsedCarousel")
            richNotificationCallback.trackReceived()
            // Marks the coming render as the first one, which bindBannerImage checks.
            isRenderingFirst = true
            showNotification()
        } else {
            richNotificationCallback.setNotificationFormat("collapsedCarouselFallback")
            richNotificationCallback.onImagesFailed()
        }
    }

    /**
     * Logs the whole error, then sends one media failure event per failed URL.
     */
    private fun onImageDownloadError(errors: BitmapDownloaderError) {
        L.e("Error in downloading image for CollapsedCarouselStyleNotification", errors)
        for (error in errors.failures) {
            richNotificationCallback.trackActionEvent(
                createEventParams(
                    "media load fail",
                    "&imgURL=" + error.imageURL,
                    "rich_notification_media_download_failure",
                    null,
                    null
                )
            )
        }
    }

    /**
     * Exceptions from the system service are logged, not thrown.
     */
    fun cancelNotification() {
        try {
            val mNotificationManager =
                super.context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            if (notifOrdinal != null) {
                mNotificationManager.cancel(notifOrdinal!!)
            }
        } catch (ex: Exception) {
            L.logError(ex.message)
        }
    }

    /**
     * The request code is the arrow constant (1 or 2), so left and right get separate
     * PendingIntents. FLAG_UPDATE_CURRENT replaces the extras on every render, so the intent
     * carries the latest snapshot and index; FLAG_IMMUTABLE is added on API 23 and above.
     */
    fun createPendingIntent(whichItemClicked: Int): PendingIntent {
        val intent = Intent(super.context, CustomNotificationEventReceiver::class.java)
        intent.setAction(COLLAPSED_CAROUSEL_NOTIFICATION_EVENT)
        val mBundle = Bundle()
        mBundle.putInt(EVENT_COLLAPSED_CAROUSEL_ITEM_CLICKED_KEY, whichItemClicked)
        mBundle.putSerializable(EVENT_COLLAPSED_CAROUSEL_SET_UP_KEY, carouselData)
        intent.putExtras(mBundle)
        return PendingIntent.getBroadcast(
            super.context,
            whichItemClicked,
            intent,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    /**
     * Handles a carousel arrow click and shows the previous or next item.
     */
    fun handleCarouselAction(intent: Bundle) {
        // The clicked arrow and the snapshot come back from the extras that createPendingIntent
        // stored.
        val whichItemClick = intent.getInt(EVENT_COLLAPSED_CAROUSEL_ITEM_CLICKED_KEY)
        @Suppress("DEPRECATION") var carouselData =
            intent.getSerializable(EVENT_COLLAPSED_CAROUSEL_SET_UP_KEY) as CollapsedCarouselData
        // An empty snapshot is rebuilt from pushNotification; if that is null too, the
        // notification is cancelled and the method returns.
        if (carouselData.collapsedCarouselItems.isNullOrEmpty() || carouselData.imageUrlList.isEmpty()) {
            if (pushNotification == null) {
                cancelNotification()
                L.d("Notification dismissed automatically")
                L.e("push notification is null", MyntraException("CollapsedCarouselStyleNotification"))
                return
            }
            // Modify the URI received from the backend for the desired size.
            var i = 1
            // Ids are renumbered, and i moves on only after a valid URL. Example: A valid, B
            // invalid, C valid gives ids 1, 2, 2; addCarouselItems then drops B, so A and C have
            // ids 1 and 2, matching positions 0 and 1 of a list that was empty before.
            pushNotification!!.collapsedCarouselItems.forEach {
                it.image = CloudinaryUtils.buildScaledUrl(
                    it.image,
                    0.75f
                )
                it.id = i
                if (CloudinaryUtils.isValidImageUrl(it.image)) i++
            }
            val manager = MyntraNotificationManager(super.context)
            manager.setPushNotification(pushNotification!!)
            addCarouselItems(pushNotification!!.collapsedCarouselItems)
            setNotificationPriority(pushNotification!!.priority.toInt())
            // The rebuilt snapshot takes its channel, ordinal and color from
            // MyntraNotificationManager and keeps the current notificationId and currentIndex.
            carouselData = CollapsedCarouselData(
                carouselItems as MutableList<NotificationItem>?, notificationId, pushNotification!!.query, currentIndex,
                notificationPriority, manager.getChannelId(pushNotification!!), imageUrlList,
                MyntraNotificationManager.getNotificationId(pushNotification!!.notifClass),
                manager.getActionColor(), "COLLAPSED_CAROUSEL"
            )
        }
        // Fields are copied from the snapshot only when none is held or the notificationId
        // differs; otherwise the state in memory is kept.
        updateCarouselData(carouselData)
        when (whichItemClick) {
            EVENT_LEFT_ARROW_CLICKED -> {
                if (carouselItems.isNullOrEmpty()) {
                    L.setCrashlyticsKey("notificationId", pushNotification?.notificationId)
                    L.e("CollapsedCarousel items being empty", MyntraException("CollapsedCarouselStyleNotification"))
                } else {
                    carouselItems?.let {
                        // Example with 4 items: index 2 moves to 1, and index 0 wraps to 3.
                        if (currentIndex > 0) {
                            --currentIndex
                            showNotification()
                        } else if (currentIndex == 0) {
                            currentIndex = it.size - 1
                            showNotification()
                        }
                    }
                    // The scroll event is sent after the move whenever the list is not empty.
                    richNotificationCallback.trackActionEvent(
                        createEventParams(
                            "carousel action", "&action=prev",
                            "rich_notification_carousel_scroll",
                            "left",
                            "direction"
                        )
                    )
                }
            }

            EVENT_RIGHT_ARROW_CLICKED -> {
                if (carouselItems.isNullOrEmpty()) {
                    L.setCrashlyticsKey("notificationId", pushNotification?.notificationId)
                    L.e("CollapsedCarousel items being empty", MyntraException("CollapsedCarouselStyleNotification"))
                } else {
                    carouselItems?.let {
                        // Example with 4 items: index 1 moves to 2, and index 3 wraps to 0.
                        if (currentIndex < it.size - 1) {
                            ++currentIndex
                            showNotification()
                        } else if (currentIndex == it.size - 1) {
                            currentIndex = 0
                            showNotification()
                        }
                    }
                    richNotificationCallback.trackActionEvent(
                        createEventParams(
                            "carousel action", "&action=next",
                            "rich_notification_carousel_scroll",
                            "right",
                            "direction"
                        )
                    )
                }
            }
        }
    }

    /**
     * Runs only when carouselItems is non-null. It evicts each item's cached image, empties all
     * lists and maps, resets the index, query and delete intent, then cancels the posted
     * notification; carouselData and notifOrdinal keep their values.
     */
    fun clearCarousel() {
        carouselItems?.let {
            for (item in it) {
                MYNImageUtils.evictImage(item.image)
            }
            it.clear()
            imagesToDownload.clear()
            currentIndex = 0
            query = null
            deleteIntent = null
            bitmapResults.clear()
            imageUrlList.clear()
            cancelNotification()
        }
    }

    /**
     * With no bitmaps held, the banner comes from the image cache by URL; otherwise it comes from
     * bitmapResults by item id. Any exception, such as an index out of range, is logged and the
     * banner is left unbound.
     */
    fun bindBannerImage(contentView: RemoteViews) {
        try {
            if (imageUrlList.isEmpty()) {
                return
            }
            val currentItem = carouselItems?.get(currentIndex)
            // If BitMapResults is empty then bind with media URL instead of extracted bitmap.
            if (bitmapResults.isEmpty()) {
                // On the first render without downloaded bitmaps, fall back instead.
                if (isRenderingFirst) {
                    richNotificationCallback.setNotificationFormat("collapsedCarouselFallback")
                    richNotificationCallback.onImagesFailed()
                    isRenderingFirst = false
                    return
                }
                // The URL is found by position id - 1, with 0 used when the item or its id is
                // null. Example: item id 3 reads imageUrlList[2].
                val pairItem = imageUrlList[currentItem?.id?.minus(1) ?: 0]
                // Reads the cached image for that URL; it returns null when nothing is cached.
                val bitmap = MYNImageUtils.decodeCachedImage(pairItem.second)
                if (bitmap != null) {
                    contentView.setImageViewBitmap(R.id.ivBanner, bitmap)
                    var pendingIntent: PendingIntent? = null
                    pendingIntent = try {
                        // A failing lookup is turned into null, so the banner simply gets no click
                        // action.
                        richNotificationCallback.getPendingIntent(currentItem?.url)
                    } catch (e: Exception) {
                        L.logError("CollapsedCarouselStyleNotification Unable to get pending intent")
                        null
                    }
                    if (pendingIntent != null) {
                        contentView.setOnClickPendingIntent(R.id.ivBanner, pendingIntent)
                    }
                } else {
                    // With no image, the whole notification is withdrawn instead of showing an
                    // empty banner.
                    cancelNotification()
                    L.d("Notification dismissed automatically")
                    L.e(
                        "Bitmap unavailable in CollapsedCarouselStyleNotification",
                        MyntraException("CollapsedCarouselStyleNotification Bitmap is null ; url: " + pairItem.second)
                    )
                    // CollapsedCarouselStyleNotification style will fail if image is null. So, return and do nothing until next item.
                }
            } else {
                // Bind with bitmap extracted
                val itemBitmap = bitmapResults[currentItem?.id]
                if (itemBitmap != null) {
                    contentView.setImageViewBitmap(
                        R.id.ivBanner,
                        itemBitmap.bitmap
                    )
                    var pendingIntent: PendingIntent? = null
                    pendingIntent = try {
                        richNotificationCallback.getPendingIntent(currentItem?.url)
                    } catch (ex: Exception) {
                        L.logError("CollapsedCarouselStyleNotification Unable to get pending intent")
                        null
                    }
                    if (pendingIntent != null) {
                        contentView.setOnClickPendingIntent(R.id.ivBanner, pendingIntent)
                    }
                }
            }
        } catch (ex: Exception) {
            L.d("Unable to initialize collapsed view.")
            L.e("Unable to initialize collapsed view.", ex)
        }
    }

    fun bindIndexIndicator(contentView: RemoteViews) {
        // One dot per image URL, and the dot at currentIndex gets the active color. Example: 4
        // URLs at index 2 gives "...." with the third dot colored, drawn at 50sp so the dots are
        // visible.
        val indicatorText = ".".repeat(imageUrlList.size)
        val spannable = SpannableStringBuilder(indicatorText)
        spannable.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(super.context, R.color.notif_index_active)),
            currentIndex,
            currentIndex + 1,
            Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )
        contentView.setTextViewText(R.id.tvCurrentIndex, spannable)
        contentView.setTextViewTextSize(R.id.tvCurrentIndex, TypedValue.COMPLEX_UNIT_SP, 50f)
    }

    fun createEventParams(
        action: String?,
        label: String?,
        event: String?,
        custom: String?,
        mapping: String?
    ): HashMap<String?, Any?> {
        // Every event has the same shape: label is the query followed by the given label, and
        // custom and mapping wrap the given values in CustomData under fixed keys.
        val eventParams = hashMapOf<String?, Any?>("eventName" to event)
        eventParams["label"] = query + label
        eventParams["category"] = "push notification"
        eventParams["action"] = action
        eventParams["custom"] = CustomData("COLLAPSED_CAROUSEL", custom, null, null, null)
        eventParams["mapping"] =
            CustomData("notification media type", mapping, null, null, null)
        eventParams["widget"] = null
        eventParams["widgetItems"] = null
        return eventParams
    }

    fun showNotification() {
        // Does nothing when carouselItems is null or empty.
        if (CollectionUtils.isNotEmpty(carouselItems)) {
            // i.e. If the carousel which is being displayed is the latest notification or not.
            if (carouselData != null && carouselData!!.notificationId == notificationId) {
                // For the same notification only the index and ordinal are refreshed; the item
                // list and other fields stay as they were.
                carouselData!!.currentIndex = currentIndex
                carouselData!!.notifOrdinal = notifOrdinal
            } else {
                // Any other case, including no snapshot at all, gets a new snapshot built from the
                // current fields.
                carouselData = CollapsedCarouselData(
                    carouselItems as MutableList<NotificationItem>?, notificationId, query, currentIndex,
                    notificationPriority, channelId, imageUrlList, notifOrdinal, notifColor, notifStyle
                )
            }

            // The arrow intents are rebuilt on every render so that their extras hold this
            // render's snapshot.
            val contentViews = RemoteViews(super.context.applicationContext.packageName, R.layout.collapsed_carousel)
            bindIndexIndicator(contentViews)
            bindBannerImage(contentViews)
            contentViews.setOnClickPendingIntent(R.id.ivArrowRight, createPendingIntent(EVENT_RIGHT_ARROW_CLICKED))
            contentViews.setOnClickPendingIntent(R.id.ivArrowLeft, createPendingIntent(EVENT_LEFT_ARROW_CLICKED))

            // The builder is created once and reused for later updates
            var mBuilder = builderObject
            // builderObject is a companion field, so a later instance reuses the builder from an
            // earlier one and overwrites its settings below.
            if (mBuilder == null) {
                mBuilder = NotificationCompat.Builder(super.context, channelId)
                builderObject = mBuilder
            }
            mBuilder.setAutoCancel(true)
            mBuilder.setChannelId(channelId)
            mBuilder.setSmallIcon(R.drawable.ic_push_notification)
            mBuilder.setCustomContentView(contentViews)
            mBuilder.color = notifColor
            // The default notification sound is used when setSound never received a value.
            mBuilder.setSound(if (sound != null) sound else RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
            mBuilder.setDeleteIntent(deleteIntent)
            mBuilder.priority = notificationPriority
            // Arrow clicks post again under the same ordinal; alerting only once keeps those
            // updates silent.
            mBuilder.setOnlyAlertOnce(true)

            // On API 31+ the same layout is also used as the expanded view
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // On API 31 and above, a second RemoteViews instance is bound the same way and set
                // as the expanded view.
                val decoratedViews = RemoteViews(super.context.applicationContext.packageName, R.layout.collapsed_carousel)
                bindIndexIndicator(decoratedViews)
                bindBannerImage(decoratedViews)
                decoratedViews.setOnClickPendingIntent(R.id.ivArrowRight, createPendingIntent(EVENT_RIGHT_ARROW_CLICKED))
                decoratedViews.setOnClickPendingIntent(R.id.ivArrowLeft, createPendingIntent(EVENT_LEFT_ARROW_CLICKED))
                mBuilder.setCustomBigContentView(decoratedViews)
            }

            val notif = mBuilder.build()
            try {
                val mNotificationManager =
                    super.context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                // Without an ordinal nothing is posted, but onNotificationShown is still called.
                if (notifOrdinal != null) {
                    mNotificationManager.notify(notifOrdinal!!, notif)
                }
                richNotificationCallback.onNotificationShown()
            } catch (ex: Exception) {
                L.logError(ex.message)
            }
        }
    }

    /**
     * With no snapshot held, every field is copied from the one given. A different notificationId
     * clears the held snapshot and recurses once, and that second call then takes the first
     * branch.
     */
    fun updateCarouselData(carouselData: CollapsedCarouselData) {
        if (this.carouselData == null) {
            carouselItems = carouselData.collapsedCarouselItems
            notificationId = carouselData.notificationId
            currentIndex = carouselData.currentIndex
            notificationPriority = carouselData.notificationPriority
            query = carouselData.query
            channelId = carouselData.channelId
            imageUrlList = carouselData.imageUrlList
            notifOrdinal = carouselData.notifOrdinal
            notifColor = carouselData.notifColor
            notifStyle = carouselData.notifStyle
        } else if (notificationId != carouselData.notificationId) {
            // i.e. when a new carouselData comes
            this.carouselData = null
            updateCarouselData(carouselData)
        }
    }

    fun setNotificationPriority(priority: Int) {
        // Values outside PRIORITY_MIN..PRIORITY_MAX (-2..2) are ignored; for example, 5 leaves the
        // earlier priority in place.
        if (priority in NotificationCompat.PRIORITY_MIN..NotificationCompat.PRIORITY_MAX) {
            notificationPriority = priority
        }
    }

    /**
     * A null channel id is ignored, so the last value, or the empty default, is kept.
     */
    fun setChannelId(channelId: String?) {
        if (channelId != null) {
            this.channelId = channelId
        }
    }

    fun setNotifOrdinal(notifOrdinal: Int) {
        this.notifOrdinal = notifOrdinal
    }

    fun setNotifColor(notifColor: Int) {
        this.notifColor = notifColor
    }

    /**
     * A null sound is ignored, so a sound set earlier stays in use.
     */
    fun setSound(sound: Uri?) {
        if (sound != null) this.sound = sound
    }

    /**
     * A null intent is ignored; only clearCarousel resets the field to null.
     */
    fun setDeleteIntent(deleteIntent: PendingIntent?) {
        if (deleteIntent != null) this.deleteIntent = deleteIntent
    }

    companion object {
        var collapsedCarouselStyleNotificationInstance: CollapsedCarouselStyle? = null
        /**
         * Shared by every instance and reused by showNotification across renders.
         */
        private var builderObject: NotificationCompat.Builder? = null
        const val NOTIF_TAG = "CollapsedCarouselStyleNotification"
        private const val COLLAPSED_CAROUSEL_FORMAT = "collapsedCarousel"
        private const val COLLAPSED_CAROUSEL_FORMAT_FALLBACK = "collapsedCarouselFallback"
        const val COLLAPSED_CAROUSEL_NOTIFICATION_EVENT =
            "com.jalrafen.android.COLLAPSED_CAROUSEL_NOTIFICATION_FIRED"
        private const val EVENT_COLLAPSED_CAROUSEL_ITEM_CLICKED_KEY =
            "COLLAPSED_CAROUSEL_ITEM_CLICKED_KEY"
        private const val EVENT_COLLAPSED_CAROUSEL_SET_UP_KEY =
            "COLLAPSED_CAROUSEL_SET_UP_KEY"
        /**
         * The two arrow codes are also the request codes that keep the two broadcast
         * PendingIntents apart.
         */
        const val EVENT_LEFT_ARROW_CLICKED = 1
        const val EVENT_RIGHT_ARROW_CLICKED = 2
    }
}
