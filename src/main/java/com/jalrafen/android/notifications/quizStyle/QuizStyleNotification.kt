/*
 * Builds and updates a custom push notification that asks one question with four option buttons
 * and then shows the picked option's message and image. Callers set content through the setters
 * and addNotificationItems, then call downloadImages; its callbacks fill bitmapResults and, once
 * every requested image has arrived, call renderNotification for the question screen. Each option
 * button fires a broadcast whose extras carry the option's ordinal and a serialized QuizNotifData
 * snapshot. handleOptionClick reads that bundle, restores state from it (or rebuilds it from the
 * push notification when the snapshot has no items or URLs), moves to the answer screen and
 * renders again. One instance from getOrCreateInstance and one companion-held
 * NotificationCompat.Builder are shared by every render.
 */
package com.jalrafen.android.notifications.quizStyle

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat
import androidx.core.text.HtmlCompat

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
import com.jalrafen.mynaco.builders.resultset.CustomData
import com.jalrafen.retail.sdk.service.exception.MyntraException
import com.jalrafen.retail.sdk.utils.CloudinaryUtils

/**
 * Passes the style name "QUIZ_STYLE" to the base class, which supplies context, notifStyle,
 * richNotificationCallback and getPushNotification.
 */
class QuizStyleNotification(context: Context) : BaseCustomNotification(context, "QUIZ_STYLE") {

    /**
     * Set to true just before the first render after a full download. The answer screen reads it
     * only when bitmapResults is empty, to choose between the fallback format and decoding from
     * the image cache, and resets it to false in that case.
     */
    private var isRenderingFirst : Boolean = false

    private var query: String? = null
    private var channelId: String = ""
    /**
     * Items in tap order, so index 0 to 3 matches FIRST_OPTION to FOURTH_OPTION. Only items whose
     * image URL passed validation are added.
     */
    private var quizNotifItems: MutableList<NotificationItem>? = null
    /**
     * The snapshot that is serialized into each option's PendingIntent. It is rebuilt whenever
     * notificationId changes.
     */
    private var quizNotifData: QuizNotifData? = null
    private var backgroundImageUrl = ""
    private val bitmapDownloader = BitmapDownloader(context)
    /**
     * Downloaded bitmaps keyed by item id, plus the question background under QUES_IMAGE. Partial
     * results are merged in, never replaced.
     */
    private val bitmapResults = mutableMapOf<Int, BitmapDownloader.BitmapResult>()
    /**
     * Compared with the snapshot's id to decide between rebuilding and restoring state. It is not
     * the id passed to NotificationManager.notify, which is notifOrdinal.
     */
    private var notificationId = 999
    private var deleteIntent: PendingIntent? = null
    private var notifColor: Int = 0
    private var notificationPriority: Int = 0
    /**
     * Index (0 to 3) of the option the user tapped. It selects the item, image URL and click
     * target on the answer screen.
     */
    private var currentOption: Int = 0
    /**
     * Screen counter. 0 is the question screen, and each handled option tap adds 1.
     */
    private var currentIndex: Int = 0
    private var sound: Uri? = null
    private var contentTitle: String = ""
    private var contentMessage: String = ""
    private var contentSubtext: String = ""
    /**
     * Id used for notify and cancel. While it is null, nothing is posted or cancelled.
     */
    private var notifOrdinal: Int? = null
    /**
     * The download request list, holding (item id, URL) pairs plus the background pair. Its size
     * is compared with bitmapResults to decide whether every image arrived.
     */
    private val imagesToDownload = mutableListOf<Pair<Int, String>>()
    /**
     * Kept in the same order as quizNotifItems, so imageUrlList[currentOption] pairs with
     * quizNotifItems[currentOption]. It is serialized into the snapshot, which lets the answer
     * screen find its cached image without bitmapResults.
     */
    private var imageUrlList = mutableListOf<Pair<Int,String>>()
    private var buttonColor = ""

    /**
     * Does nothing while there are no items. The snapshot must be refreshed before the option
     * intents are created further down, because those intents serialize it.
     */
    fun renderNotification() {
        if (quizNotifItems.isNullOrEmpty()) return

        // A new snapshot stores the chosen option's message, or contentMessage if that item is
        // missing. An existing snapshot with the same id only gets its index, option and ordinal
        // updated.
        if (quizNotifData == null || quizNotifData?.notificationId != notificationId) {
            quizNotifData = QuizNotifData(
                quizNotifItems, notificationId, query, notifColor, notificationPriority,
                currentOption, currentIndex, channelId, contentTitle, contentSubtext,
                quizNotifItems?.get(currentOption)?.message ?: contentMessage, imageUrlList, notifOrdinal, notifStyle, buttonColor
            )
        } else {
            quizNotifData?.currentIndex = currentIndex
            quizNotifData?.optionClicked = currentOption
            quizNotifData?.notifOrdinal = notifOrdinal
        }

        // A fresh RemoteViews is built on every call. Only what this render sets is shown, while
        // the builder settings outside this layout carry over from earlier renders.
        val expandedLayout = RemoteViews(context.applicationContext.packageName, R.layout.quiz_style_notif_layout_expanded)

        try {
            expandedLayout.setTextViewText(R.id.tvTitle, HtmlCompat.fromHtml(contentTitle, HtmlCompat.FROM_HTML_MODE_LEGACY))
            if (quizNotifItems != null) {
                // Question screen: the background image container with the question text and four
                // option labels, and the single option image hidden.
                if (currentIndex == 0) {
                    expandedLayout.setViewVisibility(R.id.rlImageContainer, View.VISIBLE)
                    expandedLayout.setViewVisibility(R.id.ivImage, View.GONE)
                    expandedLayout.setImageViewBitmap(R.id.ivImageBackground, bitmapResults[QUES_IMAGE]?.bitmap)
                    expandedLayout.setTextViewText(R.id.tvMessage, HtmlCompat.fromHtml(contentMessage, HtmlCompat.FROM_HTML_MODE_LEGACY))
                    // Reads items 0 to 3 directly. With fewer than four items the access throws,
                    // the outer catch logs it, and the remaining views of this layout stay unset.
                    expandedLayout.setTextViewText(R.id.tv_first, HtmlCompat.fromHtml(quizNotifItems!![0].title, HtmlCompat.FROM_HTML_MODE_LEGACY))
                    expandedLayout.setTextViewText(R.id.tv_second, HtmlCompat.fromHtml(quizNotifItems!![1].title, HtmlCompat.FROM_HTML_MODE_LEGACY))
                    expandedLayout.setTextViewText(R.id.tv_third, HtmlCompat.fromHtml(quizNotifItems!![2].title, HtmlCompat.FROM_HTML_MODE_LEGACY))
                    expandedLayout.setTextViewText(R.id.tv_fourth, HtmlCompat.fromHtml(quizNotifItems!![3].title, HtmlCompat.FROM_HTML_MODE_LEGACY))

                    // One bad colour string throws on the first parseColor, so all four buttons
                    // keep the layout's default background.
                    if (!TextUtils.isEmpty(buttonColor)) {
                        try {
                            expandedLayout.setInt(R.id.tv_first, "setBackgroundColor", Color.parseColor(buttonColor))
                            expandedLayout.setInt(R.id.tv_second, "setBackgroundColor", Color.parseColor(buttonColor))
                            expandedLayout.setInt(R.id.tv_third, "setBackgroundColor", Color.parseColor(buttonColor))
                            expandedLayout.setInt(R.id.tv_fourth, "setBackgroundColor", Color.parseColor(buttonColor))
                        } catch (e: Exception) {
                            L.logWarn(e.message)
                        }
                    }

                } else {
                    // Answer screen: it swaps which image view is visible and shows the selected
                    // item's message.
                    expandedLayout.setViewVisibility(R.id.rlImageContainer, View.GONE)
                    expandedLayout.setViewVisibility(R.id.ivImage, View.VISIBLE)
                    expandedLayout.setTextViewText(R.id.tvMessage, HtmlCompat.fromHtml(quizNotifItems!![currentOption].message, HtmlCompat.FROM_HTML_MODE_LEGACY))
                    // No downloaded bitmaps in memory. If this is the first render after the
                    // download, the callback is switched to the fallback format. Otherwise the
                    // option image is looked up in the image cache by its URL.
                    if (bitmapResults.isNullOrEmpty()) {
                        if(isRenderingFirst) {
                            richNotificationCallback.setNotificationFormat(QUIZ_NOTIFICATION_FORMAT_FALLBACK)
                            richNotificationCallback.onImagesFailed()
                            isRenderingFirst = false
                        }
                        else {
                            // When decoding fails, the notification is cancelled and a throwable
                            // carrying the URL is logged, instead of showing an answer screen
                            // without an image.
                            val bitmap = MYNImageUtils.decodeCachedImage(imageUrlList[currentOption].second)
                            if (bitmap != null) {
                                expandedLayout.setImageViewBitmap(R.id.ivImage, bitmap)
                                // A failure to build the item's deep-link intent only leaves the
                                // image without a click action. The rest of the answer screen is
                                // still shown.
                                val pendingIntent = try {
                                    richNotificationCallback.getPendingIntent(quizNotifItems!![currentOption].url)
                                }
                                catch (exception: Exception) {
                                    L.logWarn("QuizStyleNotification Unable to get pending intent")
                                    null
                                }

                                if (pendingIntent != null) {
                                    expandedLayout.setOnClickPendingIntent(R.id.ivImage, pendingIntent)
                                }
                            } else {
                                //cancel notification
                                cancelNotification()
                                L.d("Notification dismissed automatically")
                                L.logThrowable(MyntraException("QuizStyleNotification Bitmap is null ${imageUrlList[currentOption].second}"))
                            }
                        }
                    } else {
                        // option images are keyed by item id, which starts at 1
                        expandedLayout.setImageViewBitmap(R.id.ivImage, bitmapResults[currentOption + 1]?.bitmap)

                        val pendingIntent = try {
                            richNotificationCallback.getPendingIntent(quizNotifItems!![currentOption].url)
                        }
                        catch (exception: Exception) {
                            L.logWarn("QuizStyleNotification Unable to get pending intent")
                            null
                        }

                        if (pendingIntent != null) {
                            expandedLayout.setOnClickPendingIntent(R.id.ivImage, pendingIntent)
                        }
                    }
                }

            }
        } catch (t: Exception) {
            // A failure inside the layout setup still goes on to post the notification with
            // whatever views were already set.
            L.d("Unable to initialize expanded view.")
            L.e("Unable to initialize expanded view.", t)
        }

        // Option click intents are attached on both screens. Each one carries the snapshot as it
        // was refreshed at the top of this method.
        expandedLayout.setOnClickPendingIntent(R.id.tv_first, createRegionIntent(ClickableRegions.FIRST_OPTION))
        expandedLayout.setOnClickPendingIntent(R.id.tv_second, createRegionIntent(ClickableRegions.SECOND_OPTION))
        expandedLayout.setOnClickPendingIntent(R.id.tv_third, createRegionIntent(ClickableRegions.THIRD_OPTION))
        expandedLayout.setOnClickPendingIntent(R.id.tv_fourth, createRegionIntent(ClickableRegions.FOURTH_OPTION))

        // The builder is created once and shared through the companion, so the channel passed here
        // is the channel of the first render. setChannelId below updates it on each render.
        if (builderObject == null) {
            builderObject = NotificationCompat.Builder(context, channelId)
        }

        builderObject?.setAutoCancel(true)
        builderObject?.setChannelId(channelId)

        builderObject?.setSmallIcon(R.drawable.ic_push_notification)
        // The custom layout is given as the content view inside the system-decorated frame.
        builderObject?.setStyle(NotificationCompat.DecoratedCustomViewStyle())
        builderObject?.setContentTitle(HtmlCompat.fromHtml(contentTitle, HtmlCompat.FROM_HTML_MODE_LEGACY))
        builderObject?.setCustomContentView(expandedLayout)
        builderObject?.setColor(notifColor)

        // Falls back to the default notification tone when no sound was set.
        builderObject?.setSound(sound ?: RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))

        builderObject?.setDeleteIntent(deleteIntent)
        builderObject?.setPriority(notificationPriority)

        // Re-posting under the same id when the screen changes does not sound or vibrate again.
        builderObject?.setOnlyAlertOnce(true)

        // Subtext is set only below Android 12. On newer versions the builder keeps whatever value
        // it already had.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            if (!TextUtils.isEmpty(contentSubtext)) {
                builderObject?.setSubText(HtmlCompat.fromHtml(contentSubtext, HtmlCompat.FROM_HTML_MODE_LEGACY))
            } else {
                builderObject?.setSubText(null)
            }
        }

        // Content text is updated only for the question screen and the first answer. From the
        // second tap on (currentIndex 2 or more), the shared builder keeps the previous text.
        if (currentIndex == 0) {
            builderObject?.setContentText(HtmlCompat.fromHtml(contentMessage, HtmlCompat.FROM_HTML_MODE_LEGACY))
        } else if (currentIndex == 1) {
            builderObject?.setContentText(HtmlCompat.fromHtml(quizNotifItems?.get(currentOption)?.message ?: contentMessage, HtmlCompat.FROM_HTML_MODE_LEGACY))
        }

        val notification = builderObject?.build()

        try {
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Without an ordinal nothing is posted. onNotificationShown is still called.
            notifOrdinal?.let {
                notificationManager.notify(it, notification)
            }
            richNotificationCallback.onNotificationShown()
        } catch (t: Exception) {
            L.logWarn(t.message)
        }
    }

    /**
     * Copies every field from the data only when no snapshot is held, and leaves
     * this.quizNotifData null so that renderNotification builds a new one. When a snapshot with
     * the same id is held, nothing is copied and the in-memory state is kept.
     */
    fun restoreFromData(quizNotifData: QuizNotifData) {
        if (this.quizNotifData == null) {
            quizNotifData.let {
                this.quizNotifItems = it.quizNotifItems
                this.notificationId = it.notificationId
                this.notificationPriority = it.notificationPriority
                this.query = it.query
                this.notifColor = it.notifColor
                this.currentOption = it.optionClicked
                this.currentIndex = it.currentIndex
                this.channelId = it.channelId
                this.contentTitle = it.title
                this.contentSubtext = it.subtext
                this.contentMessage = it.message
                this.imageUrlList = it.imageUrlList
                this.notifOrdinal = it.notifOrdinal
                this.notifStyle = it.notifStyle
                this.buttonColor = it.buttonColor
            }
        } else {
            // For a different notification, the old snapshot is dropped and the method recurses
            // once, which then takes the copy branch.
            if (this.notificationId != quizNotifData.notificationId) {
                this.quizNotifData = null
                restoreFromData(quizNotifData)
            }
        }
    }

    /**
     * A null list is ignored. Items are appended to any already held, so items, imageUrlList and
     * imagesToDownload grow together until clearState.
     */
    fun addNotificationItems(items: List<NotificationItem>?) {
        if (items != null) {
            if (quizNotifItems == null) {
                quizNotifItems = ArrayList<NotificationItem>()
            }

            val notificationItems = mutableListOf<NotificationItem>()
            items.forEach {
                // Items with an invalid image URL are left out and a failure event is tracked.
                // This shifts later items down, so the option index follows the valid items only.
                if (CloudinaryUtils.isValidImageUrl(it.image)) {
                    imagesToDownload.add(Pair(it.id, it.image))
                    imageUrlList.add(Pair(it.id, it.image))
                    notificationItems.add(it)
                } else {
                    richNotificationCallback.trackActionEvent(buildEventParams("media load fail", "&count=1", "rich_notification_media_download_failure", null, null))
                }
            }

            // Items are added after the loop, in their original order among the valid ones.
            quizNotifItems?.addAll(notificationItems)
        }
    }

    /**
     * Must run after addNotificationItems and setBackgroundImageUrl. The background is queued
     * under QUES_IMAGE alongside the item images.
     */
    fun downloadImages() {
        imagesToDownload.add(Pair(QUES_IMAGE, backgroundImageUrl))
        if(imagesToDownload.isEmpty()) {
            richNotificationCallback.setNotificationFormat(QUIZ_NOTIFICATION_FORMAT_FALLBACK)
            richNotificationCallback.onImagesFailed()
            return
        }
        // Three callbacks: full success, partial success with an error, and total failure. The
        // partial path still merges what arrived and tracks one failure event for each failed URL.
        bitmapDownloader.download(BitmapDownloader.BitmapDownloadRequest(imagesToDownload, Priority.HIGH),
                { bitmapsDownloaded(it) },
                { bitmaps, error ->
                    bitmapsDownloaded(bitmaps)
                    L.e("Error in downloading image for $NOTIF_TAG", error)
                    error.failures.forEach {
                        richNotificationCallback.trackActionEvent(buildEventParams("media load fail", "&imgURL=${it.imageURL}", "rich_notification_media_download_failure", null, null))
                    }
                },
                {
                    onDownloadError(it)
                })
    }

    /**
     * Cancels by notifOrdinal. An exception from the system service is logged and not rethrown.
     */
    fun cancelNotification() {
        try {
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            this.notifOrdinal?.let {
                notificationManager.cancel(it)
            }
        } catch (t: Exception) {
            L.logWarn(t.message)
        }
    }

    /**
     * The request code is the option's ordinal, so the four buttons get four separate
     * PendingIntents. FLAG_UPDATE_CURRENT replaces their extras with the latest snapshot on each
     * render, and FLAG_IMMUTABLE is added from Android M.
     */
    fun createRegionIntent(clickedOption: ClickableRegions): PendingIntent {
        val intent = Intent(context, CustomNotificationEventReceiver::class.java)
        intent.action = QUIZ_STYLE_NOTIFICATION_EVENT
        val bundle = Bundle()
        bundle.putInt(EVENT_QUIZ_OPTION_CLICKED_KEY, clickedOption.ordinal)
        bundle.putSerializable(EVENT_QUIZ_STYLE_SET_UP_KEY, quizNotifData)
        intent.putExtras(bundle)
        return PendingIntent.getBroadcast(context, clickedOption.ordinal, intent, if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_UPDATE_CURRENT)
    }

    /**
     * Expects a bundle made by createRegionIntent. The cast throws if the snapshot extra is
     * missing or of another type.
     */
    fun handleOptionClick(bundle: Bundle) {
        val buttonId = bundle.getInt(EVENT_QUIZ_OPTION_CLICKED_KEY)
        var quizNotifData = bundle.getSerializable(EVENT_QUIZ_STYLE_SET_UP_KEY) as QuizNotifData

        // A snapshot without items or URLs is rebuilt from the stored push notification. If there
        // is no push notification either, the notification is cancelled and nothing is rendered.
        if(quizNotifData.quizNotifItems.isNullOrEmpty() || quizNotifData.imageUrlList.isNullOrEmpty()) {
            val notification = getPushNotification()
            if(notification == null) {
                cancelNotification()
                L.d("Notification dismissed automatically")
                L.e("push notification is null", MyntraException("QuizStyleNotification"))
                return
            }

            // Ids are renumbered 1, 2, 3, 4 so that the download keys match the currentOption + 1
            // lookup in renderNotification. Image URLs are rebuilt at a 0.75 scale.
            var counter = 1
            notification.quizNotifItems.forEach {
                it.image = CloudinaryUtils.buildScaledUrl(it.image, 0.75f)
                it.id = counter
                counter += 1
            }

            val notificationManager = MyntraNotificationManager(context)
            notificationManager.setPushNotification(notification)
            this.addNotificationItems(notification.quizNotifItems)
            this.setNotificationPriority(notification.priority.toInt())
            // Built from this instance's items and URL list as just filled, together with colour,
            // channel and notification id taken from the push notification.
            quizNotifData = QuizNotifData(this.quizNotifItems, this.notificationId, notification.query, notificationManager.getActionColor(), this.notificationPriority, this.currentOption, this.currentIndex, notificationManager.getChannelId(notification),notification.title, notification.subText, notification.message, this.imageUrlList, MyntraNotificationManager.getNotificationId(notification.notifClass), "QUIZ_STYLE", notification.actionColor)
        }

        // Restore happens before the counter is incremented, so the step is added to the restored
        // index. For example, a snapshot at 0 gives 1, which is the answer screen.
        restoreFromData(quizNotifData)
        currentIndex += 1

        // An ordinal outside the four regions moves the counter forward but renders nothing.
        if (buttonId == ClickableRegions.FIRST_OPTION.ordinal) {
            currentOption = 0
            onOptionClick()
        } else if (buttonId == ClickableRegions.SECOND_OPTION.ordinal) {
            currentOption = 1
            onOptionClick()
        } else if (buttonId == ClickableRegions.THIRD_OPTION.ordinal) {
            currentOption = 2
            onOptionClick()
        } else if (buttonId == ClickableRegions.FOURTH_OPTION.ordinal) {
            currentOption = 3
            onOptionClick()
        }
    }


    /**
     * Does nothing when no items are held. notificationId, channelId, notifOrdinal, sound,
     * notifColor, priority and isRenderingFirst are not reset.
     */
    fun clearState() {
        if (quizNotifItems != null) {
            // The map result is discarded and only the eviction side effect is used.
            quizNotifItems!!.map {
                MYNImageUtils.evictImage(it.image)
            }
            quizNotifItems!!.clear()
            imagesToDownload.clear()

            query = null
            deleteIntent = null
            quizNotifData = null
            currentOption = 0
            currentIndex = 0
            contentTitle = ""
            contentMessage = ""
            contentSubtext = ""
            buttonColor = ""
            bitmapResults.clear()
            imageUrlList.clear()
            cancelNotification()
        }
    }

    /**
     * Tracks the tap with a 1-based option number (for example, currentOption 0 is sent as "1")
     * before rendering the answer screen.
     */
    fun onOptionClick() {
        richNotificationCallback.trackActionEvent(buildEventParams(
                action = "quiz action",
                extraLabel = "&action=click",
                eventName = "rich_notification_quiz_option_click",
                customStr2 = "${currentOption+1}",
                fuPlus = "option"))
        renderNotification()
    }

    /**
     * Rendering happens only when every queued image has a result. Duplicate ids in the queue
     * collapse into one map key, so the sizes differ and the fallback is chosen.
     */
    private fun bitmapsDownloaded(bitmaps: Map<Int, BitmapDownloader.BitmapResult>) {
        bitmapResults.putAll(bitmaps)
        if(Configurator.getInstance().eventPushHelperConfig.pnMediaLoadSuccessEventEnabled) {
            bitmaps.forEach {
                richNotificationCallback.trackActionEvent(buildEventParams("media load success", "&imgURL=${it.value.imageURL}", "rich_notification_media_download_success", null, null))
            }
        }
        if (bitmapResults.size == imagesToDownload.size){
            richNotificationCallback.setNotificationFormat(QUIZ_NOTIFICATION_FORMAT)
            richNotificationCallback.trackReceived()
            isRenderingFirst = true
            renderNotification()
        } else {
            // A partial download switches the callback to the fallback format and does not render.
            richNotificationCallback.setNotificationFormat(QUIZ_NOTIFICATION_FORMAT_FALLBACK)
            richNotificationCallback.onImagesFailed()
        }
    }

    /**
     * Used when nothing could be downloaded. It tracks each failed URL, then switches to the
     * fallback format.
     */
    private fun onDownloadError(e: BitmapDownloader.BitmapDownloaderError) {
        L.e("Error in downloading image for $NOTIF_TAG", e)
        e.failures.forEach {
            richNotificationCallback.trackActionEvent(buildEventParams("media load fail", "&imgURL=${it.imageURL}", "rich_notification_media_download_failure", null, null))
        }
        richNotificationCallback.setNotificationFormat(QUIZ_NOTIFICATION_FORMAT_FALLBACK)
        richNotificationCallback.onImagesFailed()
    }

    /**
     * The label is the query followed by extraLabel. A null query appears as the text "null" in
     * the label.
     */
    fun buildEventParams(action: String, extraLabel: String, eventName: String, customStr2: String?, fuPlus: String?): HashMap<String, Any?> {
        val eventParams = mutableMapOf<String, Any?>("eventName" to eventName)
        eventParams["label"] = "$query$extraLabel"
        eventParams["category"] = "push notification"
        eventParams["action"] = action

        // The first CustomData holds the style name and customStr2 (the 1-based option on clicks).
        // The second holds fuPlus.
        eventParams["custom"] = CustomData("QUIZ_STYLE", customStr2, null, null, null)
        eventParams["mapping"] = CustomData("notification media type", fuPlus, null, null, null)
        eventParams["widget"] = null
        eventParams["widgetItems"] = null
        // The cast succeeds because mutableMapOf returns a LinkedHashMap, which is a HashMap.
        return eventParams as HashMap
    }

    /**
     * Accepts only values from PRIORITY_MIN to PRIORITY_MAX (-2 to 2). For example, 5 is ignored
     * and the previous priority is kept.
     */
    fun setNotificationPriority(notificationPriority: Int) {
        if (notificationPriority >= NotificationCompat.PRIORITY_MIN && notificationPriority <= NotificationCompat.PRIORITY_MAX)
            this.notificationPriority = notificationPriority
    }

    /**
     * This and the other nullable setters ignore null, so on the shared instance an earlier value
     * stays until clearState or a non-null call.
     */
    fun setQuery(query: String?) {
        if (query != null) {
            this.query = query
        }
    }

    fun setSound(sound: Uri?) {
        if (sound != null) {
            this.sound = sound
        }
    }

    fun setBackgroundImageUrl(backgroundImageUrl: String?) {
        if (backgroundImageUrl != null) {
            this.backgroundImageUrl = backgroundImageUrl
        }
    }

    fun setButtonColor(buttonColor: String?) {
        if (buttonColor != null) {
            this.buttonColor = buttonColor
        }
    }

    fun setChannelId(channelId: String?) {
        if (channelId != null) {
            this.channelId = channelId
        }
    }

    /**
     * Used as the builder colour and stored in the snapshot.
     */
    fun setNotifColor(notifColor: Int) {
        this.notifColor = notifColor
    }

    fun setContentMessage(contentMessage: String?) {
        if (contentMessage != null) {
            this.contentMessage = contentMessage
        }
    }

    fun setContentSubtext(contentSubtext: String?) {
        if (contentSubtext != null) {
            this.contentSubtext = contentSubtext
        }
    }

    fun setContentTitle(contentTitle: String?) {
        if (contentTitle != null) {
            this.contentTitle = contentTitle
        }
    }

    fun setDeleteIntent(deleteIntent: PendingIntent?) {
        if (deleteIntent != null) {
            this.deleteIntent = deleteIntent
        }
    }

    /**
     * Must be set before rendering, since notify and cancel skip a null ordinal.
     */
    fun setNotifOrdinal(notifOrdinal: Int) {
        this.notifOrdinal = notifOrdinal
    }

    /**
     * State kept here is shared across all uses in the process.
     */
    companion object {
        const val NOTIF_TAG = "QuizStyleNotification"
        const val QUIZ_STYLE_NOTIFICATION_EVENT = "com.jalrafen.android.QUIZ_STYLE_NOTIFICATION_FIRED"
        const val QUES_IMAGE = 9999
        private const val EVENT_QUIZ_OPTION_CLICKED_KEY = "QUIZ_OPTION_CLICKED_UP_KEY"
        private const val EVENT_QUIZ_STYLE_SET_UP_KEY = "QUIZ_STYLE_SET_UP_KEY"
        private const val QUIZ_NOTIFICATION_FORMAT = "quiz"
        private const val QUIZ_NOTIFICATION_FORMAT_FALLBACK = "quizFallback"
        /**
         * Shared by every render and every instance, so builder settings not overwritten by a
         * render persist from earlier ones.
         */
        private var builderObject: NotificationCompat.Builder? = null
        /**
         * Held by getOrCreateInstance and never cleared in this file.
         */
        private var quizStyleNotificationInstance : QuizStyleNotification? = null
        private var appIcon: Bitmap? = null

        /**
         * Ordinals 0 to 3 serve as the PendingIntent request codes and as the clicked-option value
         * in the bundle, and they map to currentOption 0 to 3.
         */
        enum class ClickableRegions {
            FIRST_OPTION,
            SECOND_OPTION,
            THIRD_OPTION,
            FOURTH_OPTION
        }

        /**
         * The first caller's context is kept by the instance for all later calls.
         */
        fun getOrCreateInstance(context: Context): QuizStyleNotification {
            var instance = quizStyleNotificationInstance
            if (instance == null) {
                instance = QuizStyleNotification(context)
                quizStyleNotificationInstance = instance
                appIcon = BitmapFactory.decodeResource(context.resources, R.drawable.ic_launcher)
            }
            return instance
        }
    }


}
