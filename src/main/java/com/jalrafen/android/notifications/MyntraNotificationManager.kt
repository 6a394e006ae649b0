/*
 * Turns an incoming push payload into a posted Android notification and reports each outcome as an
 * analytics event. onNotificationReceived filters the payload, makes sure a channel exists, then
 * picks a renderer by style. The builder-based styles fill mBuilder and pass through
 * applyActionsAndIcon into postNotification. The rich styles fill per-style shared instances,
 * which call back through richNotificationCallback. The context, payload, builder and compat
 * manager live in fields, so each show method needs them set first, and a second payload on the
 * same instance overwrites them. Tracking goes through dispatchEvent to a worker thread, and
 * click, dismiss and button PendingIntents use request codes derived from the payload's startTime.
 */
package com.jalrafen.android.notifications

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.media.AudioAttributes
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.text.Html
import android.text.TextUtils
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.AbstractDataSource
import com.facebook.imagepipeline.common.Priority
import com.facebook.imagepipeline.image.CloseableBitmap
import com.facebook.imagepipeline.image.CloseableImage
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.jalrafen.android.MYNRefererHelper
import com.jalrafen.android.MyntraApplication
import com.jalrafen.android.R
import com.jalrafen.android.activities.react.ReactActivity
import com.jalrafen.android.analytics.AnalyticsHelper
import com.jalrafen.android.analytics.MynacoInstanceBuilder
import com.jalrafen.android.analytics.external.ExternalEventQueue
import com.jalrafen.android.analytics.external.PushNotificationEventData
import com.jalrafen.android.base.config.Configurator
import com.jalrafen.android.base.config.NotificationConfig
import com.jalrafen.android.commons.base.MyntraBaseApplication
import com.jalrafen.android.commons.utils.SharedPreferenceHelper
import com.jalrafen.android.feedv2.service.deserializers.GsonHelper
import com.jalrafen.android.fresco.MYNImageUtils
import com.jalrafen.android.fresco.utils.IBitmapDownloader
import com.jalrafen.android.misc.FirebaseAnalyticsHelper
import com.jalrafen.android.misc.L
import com.jalrafen.android.misc.U
import com.jalrafen.android.notifications.carouselStyle.CarouselStyleNotification
import com.jalrafen.android.notifications.carouselStyle.CarouselV2StyleNotification
import com.jalrafen.android.notifications.carouselStyle.CollapsedCarouselStyle
import com.jalrafen.android.notifications.coupon.CouponStyleNotification
import com.jalrafen.android.notifications.customStyle.CustomV1StyleNotification
import com.jalrafen.android.notifications.gifStyle.GifStyleNotification
import com.jalrafen.android.notifications.interfaces.IRichNotificationCallback
import com.jalrafen.android.notifications.largeBanner.LargeBannerStyleNotification
import com.jalrafen.android.notifications.model.MyntraNotification
import com.jalrafen.android.notifications.model.NotificationAction
import com.jalrafen.android.notifications.model.NotificationItem
import com.jalrafen.android.notifications.notificationCapping.NotificationCappingStatus
import com.jalrafen.android.notifications.productStyle.ProductStyleNotification
import com.jalrafen.android.notifications.pull.NotificationIdHelper
import com.jalrafen.android.notifications.quizStyle.QuizStyleNotification
import com.jalrafen.android.notifications.ratingStyle.RatingStyleNotification
import com.jalrafen.android.notifications.receivers.MyntraNotificationDismissedReceiver
import com.jalrafen.android.notifications.services.MyntraNotificationActionHandlerService
import com.jalrafen.android.notifications.services.NotificationPayloadReceivedEventJob
import com.jalrafen.android.notifications.timer.TimerV2StyleNotification
import com.jalrafen.android.notifications.utils.NotificationUtils
import com.jalrafen.android.urlmatcher.CommonPatterns
import com.jalrafen.android.urlmatcher.MyntraResourceMatcher
import com.jalrafen.android.urlmatcher.UrlHelper
import com.jalrafen.android.utils.GABlockedSetting
import com.jalrafen.mynaco.builders.MynacoEventBuilder
import com.jalrafen.mynaco.builders.resultset.CustomData
import com.jalrafen.mynaco.builders.resultset.Referrer
import com.jalrafen.mynaco.builders.resultset.Widget
import com.jalrafen.mynaco.exceptions.MynacoException
import com.jalrafen.mynaco.utils.GAEventBlocker
import com.jalrafen.retail.sdk.model.search.ImageEntryDefault
import com.jalrafen.retail.sdk.service.exception.MyntraException
import com.jalrafen.retail.sdk.utils.CloudinaryUtils
import java.io.File
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern
import kotlin.Pair
import org.apache.commons.collections.CollectionUtils

class MyntraNotificationManager {
    /**
     * The no-argument form leaves mContext null; every path that dereferences it with !! needs
     * onNotificationReceived, clearNotifications or the context constructor to have set it first.
     */
    constructor()

    constructor(mContext: Context) {
        this.mContext = mContext
    }

    /**
     * Set through setNotificationInitializedCallback; when present, postNotification passes the
     * fully prepared builder here and returns, skipping the collapse check, the notify call and
     * the recording of the id.
     */
    fun interface NotificationInitializedCallback {
        fun onInitialized(builder: NotificationCompat.Builder)
    }

    private var mContext: Context? = null
    /**
     * Filled by showBasicNotification, showBigTextNotification, showTimerNotification or the
     * static showBigPictureNotification; applyActionsAndIcon and postNotification read it with !!,
     * so they must run after one of those.
     */
    private var mBuilder: NotificationCompat.Builder? = null
    /**
     * Assigned in onNotificationReceived, showMissedNotifications and clearNotifications;
     * collapseExistingNotifications and postNotification use it with !!, so it must be assigned
     * before they run.
     */
    private var notificationManagerCompat: NotificationManagerCompat? = null
    /**
     * Holds clones of the image references handed to the bitmap callbacks, so the decoded bitmaps
     * stay referenced after the callback's own reference is released.
     */
    private val imageRefList: ArrayList<CloseableReference<CloseableImage>> =
        ArrayList<CloseableReference<CloseableImage>>()
    /**
     * The payload being handled; onNotificationReceived replaces it, and nearly every method,
     * including the download callbacks that fire later, reads it with !!.
     */
    private var pushNotification: MyntraNotification? = null
    private var mNotificationInitializedCallback: NotificationInitializedCallback? = null

    /**
     * Set when a rich style falls back (onImagesFailed or markAsFallback) and cleared for each new
     * payload in onNotificationReceived; while true, the basic and big-text builders leave
     * notificationFormat unchanged.
     */
    private var isFallback = false

    companion object {
        /**
         * Bases for PendingIntent request codes. The query, API-action and dismiss codes add
         * startTime / 10000, so each 10-second bucket of start times gets its own code. The coupon
         * code is fixed, so each new coupon button replaces the previous one through
         * FLAG_CANCEL_CURRENT, since PendingIntents match on request code and intent, not extras.
         */
        private const val QUERY_PENDING_INTENT_REQ_CODE = 2
        private const val API_ACTION_PENDING_INTENT_REQ_CODE = 3
        private const val DISMISS_PENDING_INTENT_REQ_CODE = 1
        private const val COPY_COUPON_PENDING_INTENT_REQ_CODE = 99

        const val PLAY_STORE = "PLAY_STORE"
        const val NOTIFICATION_LIST = "NOTIFICATION_LIST"
        const val NOTIFICATION_CLASS = "NOTIFICATION_CLASS"
        const val NOTIFICATION_ID = "notificationId"
        const val NOTIFICATION_QUERY = "NOTIFICATION_QUERY"
        const val DEFAULT_NOTIF_ORDINAL = 999
        const val IS_TIMER_NOTIFICATION = "isTimerNotification"

        const val NOTIFICATION_STORE = "com.jalrafen.notification.store"

        const val CAPPING_VALUES = "CAPPING_VALUES"

        private const val SP_PN_TAG = "com.jalrafen.pushNotifData"

        /**
         * Shared-preference keys written by collapseExistingNotifications: the collapse priority
         * and publish time of the marketing or remarketing push last accepted, read back to decide
         * whether a new one may be shown.
         */
        const val CURRENT_SHOWING_NOTIFICATION_PRIORITY = "CURRENT_SHOWING_NOTIFICATION_PRIORITY"
        const val CURRENT_SHOWING_NOTIFICATION_PUBLISH_TIME = "CURRENT_SHOWING_NOTIFICATION_PUBLISH_TIME"

        private const val PULL_NOTIFICATION_GROUP_SUBTEXT = "Missed Notifications"
        /**
         * Children from showMissedNotifications use ids 9900 + index, so up to 99 children stay
         * below the summary id 9999.
         */
        private const val PULL_NOTIFICATION_GROUP_ID = 9999
        private const val PULL_NOTIFICATION_BASE_ID = 9900
        /**
         * Companion-wide, so every manager instance shares it: show methods and the rich callback
         * set it, trackPushNotificationEvent fills it when empty, and it goes into the analytics
         * map and the deep-link extras.
         */
        private var notificationFormat: String? = null
        /**
         * Used only when the payload title is empty; other titles are trimmed instead.
         */
        private const val DEFAULT_TITLE = "Storefront"

        /**
         * Counts, per post category, how many pushes point at a saha path. The counts live as a
         * JSON map under SAHA_CONVERSATIONS_COUNT in SAHA_PREF. onNotificationReceived calls this
         * before the disabled, silent and empty-message checks, so those pushes are counted too.
         */
        @JvmStatic
        fun trackSahaConversation(mntquery: String) {
            val query = UrlHelper.extractPath(mntquery)

            val matcher =
                CommonPatterns.compilePatterns(CommonPatterns.patterns)?.get("saha") as Pattern
            // lookingAt only needs the path to start with the pattern, not to match it whole.
            if (matcher.matcher(query).lookingAt()) {
                val uriParts: Array<String> =
                    mntquery.split("\\?".toRegex()).dropLastWhile { it.isEmpty() }
                        .toTypedArray()
                val processedUri = uriParts[0]
                val postCategory: String? = if (processedUri.split("/").size > 4) {
                    processedUri.split("/")[4]
                } else null

                if (!TextUtils.isEmpty(postCategory)) {
                    val sharePrefs: String = "SAHA_PREF"
                    val conversationsPerCategoryKey = "SAHA_CONVERSATIONS_COUNT"

                    var conversationsPerCategoryMap: MutableMap<String, Int> = HashMap()
                    val conversationsPerCategoryString: String? = SharedPreferenceHelper.getString(
                        sharePrefs,
                        conversationsPerCategoryKey,
                        ""
                    )

                    // A stored map is parsed and incremented, e.g. {"y":2} becomes {"y":3}; a new
                    // category or an empty store starts that category at 1.
                    if (conversationsPerCategoryString?.isNotEmpty() == true) {
                        conversationsPerCategoryMap = Gson().fromJson(
                            conversationsPerCategoryString,
                            object : TypeToken<HashMap<String, Int>>() {}.type
                        )

                        if (conversationsPerCategoryMap!!.containsKey(postCategory)) {
                            conversationsPerCategoryMap[postCategory!!] =
                                conversationsPerCategoryMap[postCategory]!! + 1
                        } else {
                            conversationsPerCategoryMap[postCategory!!] = 0 + 1
                        }
                    } else {
                        conversationsPerCategoryMap[postCategory!!] = 0 + 1
                    }
                    val conversationsPerCategoryJson: String? =
                        Gson().toJson(conversationsPerCategoryMap)
                    // Writes back the whole map, so other categories keep their counts.
                    SharedPreferenceHelper.putString(
                        sharePrefs,
                        conversationsPerCategoryKey,
                        conversationsPerCategoryJson,
                        false
                    )
                }
            }
        }

        // Copies the given keys into the stored configuration, only for keys it already has
        @JvmStatic
        fun updateConfiguratorFromJson(configuratorKeys: String?) {
            if (TextUtils.isEmpty(configuratorKeys)) {
                return
            }
            try {
                val keys = Gson().fromJson(configuratorKeys, JsonObject::class.java)
                // Nothing happens when no saved configuration exists; a payload {"a":1,"b":2}
                // against a configuration holding only "a" replaces "a" and ignores "b".
                val config = Configurator.getSavedConfigJson() ?: return
                var updated = false
                for ((key, value) in keys.entrySet()) {
                    // Each key has its own try, so one failing entry does not stop the others from
                    // being copied.
                    try {
                        if (config.has(key)) {
                            config.add(key, value)
                            updated = true
                        }
                    } catch (e: Exception) {
                        L.logThrowable(e)
                    }
                }
                // Saves only when at least one key was replaced.
                if (updated) {
                    Configurator.saveConfigJson(config)
                }
            } catch (e: Exception) {
                L.logThrowable(e)
            }
        }

        /**
         * Builds the big-picture variant for the given manager, stores it in that manager's
         * mBuilder, then continues through its applyActionsAndIcon, which posts it. The manager's
         * pushNotification and mContext must already be set, as onNotificationReceived does before
         * starting the download.
         */
        @JvmStatic
        fun showBigPictureNotification(
            notificationManager: MyntraNotificationManager,
            bigPic: Bitmap
        ) {
            val pushNotification = notificationManager.pushNotification!!
            val builder =
                NotificationCompat.Builder(notificationManager.mContext!!, pushNotification.notifClass)
            builder.setSmallIcon(R.drawable.ic_push_notification)
            builder.setChannelId(notificationManager.getChannelId(pushNotification))

            builder.setContentTitle(Html.fromHtml(pushNotification.title))
            builder.setContentText(Html.fromHtml(pushNotification.message))
            builder.setAutoCancel(true)
            val style = NotificationCompat.BigPictureStyle()
            style.bigPicture(bigPic)
            builder.setStyle(style)
            builder.setPriority(pushNotification.getNotificationPriority())
            notificationManager.mBuilder = builder

            // Sub-text is applied only below API 31, as in each of the builder-based paths here.
            if (isBelowAndroid12()) {
                if (!TextUtils.isEmpty(pushNotification.subText)) {
                    notificationManager.mBuilder!!.setSubText(Html.fromHtml(pushNotification.subText))
                }
            }

            notificationManager.applyActionsAndIcon()
        }

        /**
         * Builds and sends the received, blocked or capping-status event for one payload; a null
         * payload sends nothing. It is reached through NotificationEventRunnable, so dispatchEvent
         * keeps it off the main thread, and only MynacoException is caught here.
         */
        @JvmStatic
        fun trackPushNotificationEvent(
            manager: MyntraNotificationManager,
            mPushNotification: MyntraNotification?,
            mNotificationStatus: NotificationCappingStatus.NotificationStatus?
        ) {
            if (mPushNotification != null) {
                try {
                    val customMap: MutableMap<String, Any?> = HashMap()
                    customMap["masterNotificationId"] = mPushNotification.masterNotificationId
                    customMap["notificationId"] = mPushNotification.notificationId
                    customMap["isSilentPush"] = mPushNotification.isSilent
                    customMap["notification_message"] = mPushNotification.message
                    customMap["notification_title"] = mPushNotification.title
                    customMap["notification_class"] = mPushNotification.notifClass
                    customMap["notification_priority"] = mPushNotification.priority
                    customMap["notification_type"] = mPushNotification.type
                    customMap["notification_actions"] = mPushNotification.actions
                    customMap["notification_badge_count"] = mPushNotification.badgeCount
                    customMap["event_ts"] = System.currentTimeMillis()

                    // The label is the query with capping details appended, e.g. query "/x" with
                    // bucket "B" and limit 3 gives
                    // "/x|notification_bucket=B|notification_capping_limit=3".
                    var notificationMetaData = mPushNotification.query
                    if (mNotificationStatus != null) {
                        customMap["notification_bucket"] = mNotificationStatus.bucket
                        customMap["notification_capping_limit"] = mNotificationStatus.cappingFreq
                        notificationMetaData += "|notification_bucket=" +
                                mNotificationStatus.bucket + "|notification_capping_limit=" +
                                mNotificationStatus.cappingFreq
                    }

                    if (TextUtils.isEmpty(notificationFormat)) {
                        // Record the notification format if it is not set yet
                        notificationFormat = NotificationUtils.resolveStyle(mPushNotification)
                    }

                    customMap["notif_format"] = notificationFormat

                    val eventName: String
                    val eventAction: String
                    val context = manager.mContext
                    val notifClass = mPushNotification.notifClass
                    val compat = NotificationManagerCompat.from(context!!)
                    // The channel checked below is the one getChannelId returns.
                    var showNotification = compat.areNotificationsEnabled()
                    // A channel with no importance counts as blocked
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        && showNotification) {
                        // On API 26+ the channel looked up is the one this push would be posted
                        // on, so a blocked channel reports the push as blocked even when app
                        // notifications are on.
                        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
                        if (notificationManager != null) {
                            val channel = notificationManager.getNotificationChannel(manager.getChannelId(mPushNotification))
                            if (null != channel && channel.importance == NotificationManager.IMPORTANCE_NONE)
                                showNotification = false
                        }
                    }
                    // Without a capping status, app notifications being off or the channel being
                    // at IMPORTANCE_NONE gives the blocked event, with the class appended to the
                    // action.
                    if (showNotification) {
                        eventName = "push-notification-received"
                        eventAction = "Received"
                    } else {
                        eventName = "push-notification-blocked"
                        eventAction = "Blocked - " + mPushNotification.notifClass
                    }

                    val eventBuilder: MynacoEventBuilder = MynacoEventBuilder.create()
                    eventBuilder.putPayload("notificationObject", mPushNotification)
                    eventBuilder.putPayload("eventType", "entity_event")
                    eventBuilder.putPayload("eventCategory", "Notification")
                    eventBuilder.putPayload("actionOnEntity", "payload")

                    // Custom and mapping data are parallel: the style type pairs with
                    // "notification media type", the pullBased flag with "pullBased" and the
                    // source with "source".
                    eventBuilder
                        .setCustomData(
                            CustomData(
                            manager.getStyleType(),
                            mPushNotification.pullBased.toString(),
                            mPushNotification.source,
                            null, null
                        ))
                    eventBuilder
                        .setMappingData(CustomData(
                            "notification media type",
                            "pullBased",
                            "source",
                            null, null
                        ))
                    eventBuilder.setDataSet(
                        mPushNotification.notificationId,
                        mPushNotification.title, "notification", customMap
                    )
                    eventBuilder.putPayload("referrer", mPushNotification.query)
                    eventBuilder.putPayload("url", mPushNotification.query)
                    // A capping status replaces name, type and action with its own values, so
                    // collapsed or capped pushes are reported under the status's event rather than
                    // received or blocked.
                    val finalEventName = if (mNotificationStatus == null) eventName
                    else mNotificationStatus.mAEventName
                    eventBuilder.putPayload("eventName", finalEventName)
                    eventBuilder.setLabel(notificationMetaData)
                    val finalEventType = if (mNotificationStatus == null) eventName
                    else mNotificationStatus.eventType
                    eventBuilder.setType(finalEventType)
                    eventBuilder.setCategory("Push Notification")
                    eventBuilder.setNonInteractive()
                    val finalEventAction = if (mNotificationStatus == null) eventAction
                    else mNotificationStatus.eventAction
                    eventBuilder.setAction(finalEventAction)

                    val analyticsParams = AnalyticsHelper.getCommonParams(null)
                    eventBuilder.setCustomDimensionMap(analyticsParams)

                    eventBuilder.setNonInteractive()
                    val event = eventBuilder.build()
                    // The blocker setting is applied before each send, in both branches below.
                    GAEventBlocker.getInstance().setSetting(GABlockedSetting())

                    // The configuration flag picks the send path: NotificationAnalyticsHandler
                    // when set, otherwise a freshly configured instance with
                    // NotificationEventCallback receiving the result.
                    if (Configurator.getInstance().eventPushHelperConfig.isFixEnabled) {
                        NotificationAnalyticsHandler.sendEventToGaAndMa(manager.mContext, event)
                    } else {
                        val analyticsContext = manager.mContext
                        val instanceBuilder: MynacoInstanceBuilder =
                            MynacoInstanceBuilder.create(analyticsContext)
                        instanceBuilder.configureGA()
                        instanceBuilder.configureMA()
                        val myntraGAProvider = instanceBuilder.build()
                        AnalyticsHelper.sendEvent(
                            analyticsContext, myntraGAProvider,
                            event, NotificationEventCallback(mPushNotification)
                        )
                    }
                } catch (e: MynacoException) {
                    // The failure message comes from the status when there is one, so capping
                    // failures are reported under their own name.
                    var errorMsg = "pn-schedule-received-failure"
                    if (mNotificationStatus != null) {
                        errorMsg = mNotificationStatus.eventFailureMessage
                    }
                    L.logErrorWithMessage(
                        errorMsg, e
                    )
                }
            }
        }

        /**
         * Sends an event for a user action on a rich notification, built from the keyed entries of
         * notificationActionData. Each key is applied only when present with a non-null value, and
         * the values must already have the types cast to below, since only MynacoException is
         * caught.
         */
        @JvmStatic
        fun trackNotificationActionEvent(
            manager: MyntraNotificationManager,
            mPushNotification: MyntraNotification?,
            notificationActionData: Map<*, *>
        ) {
            if (mPushNotification != null) {
                try {
                    val customMap: MutableMap<String?, Any?> = HashMap()
                    customMap["notification_class"] = mPushNotification.notifClass
                    customMap["event_ts"] = System.currentTimeMillis()

                    val eventBuilder: MynacoEventBuilder = MynacoEventBuilder.create()
                    eventBuilder.putPayload("notificationObject", mPushNotification)
                    eventBuilder.putPayload("eventType", "entity_event")
                    eventBuilder.putPayload("eventCategory", "Notification")
                    eventBuilder.putPayload("actionOnEntity", "payload")
                    eventBuilder.putPayload("referrer", mPushNotification.query)
                    eventBuilder.putPayload("url", mPushNotification.query)
                    eventBuilder.setDataSet(
                        mPushNotification.notificationId,
                        mPushNotification.title, "notification", customMap
                    )
                    eventBuilder.setCategory("Push Notification")
                    eventBuilder.setNonInteractive()

                    eventBuilder.setNonInteractive()
                    if (notificationActionData.containsKey("widget") &&
                        notificationActionData["widget"] != null
                    ) {
                        eventBuilder.setWidget(notificationActionData["widget"] as Widget)
                    }

                    // Both "widget" and "widgetItems" go to setWidget, applied in this order.
                    if (notificationActionData.containsKey("widgetItems") &&
                        notificationActionData["widgetItems"] != null
                    ) {
                        eventBuilder.setWidget(notificationActionData["widgetItems"] as Widget)
                    }
                    if (notificationActionData.containsKey("custom") &&
                        notificationActionData["custom"] != null
                    ) {
                        eventBuilder.setCustomData(notificationActionData["custom"] as CustomData)
                    }
                    if (notificationActionData.containsKey("mapping") &&
                        notificationActionData["mapping"] != null
                    ) {
                        eventBuilder.setMappingData(notificationActionData["mapping"] as CustomData)
                    }

                    if (notificationActionData.containsKey("action") && notificationActionData["action"] != null) {
                        eventBuilder.setAction(notificationActionData["action"].toString())
                    }

                    if (notificationActionData.containsKey("label") && notificationActionData["label"] != null) {
                        eventBuilder.setLabel(notificationActionData["label"].toString())
                    }

                    // eventName fills both the payload field and the event type.
                    if (notificationActionData.containsKey("eventName") && notificationActionData["eventName"] != null) {
                        eventBuilder.putPayload("eventName", notificationActionData["eventName"])
                        eventBuilder.setType(notificationActionData["eventName"].toString())
                    }

                    if (notificationActionData.containsKey("userData") && notificationActionData["userData"] != null) {
                        eventBuilder.putUserData(notificationActionData["userData"] as HashMap<String, Any>)
                    }

                    val event = eventBuilder.build()
                    GAEventBlocker.getInstance().setSetting(GABlockedSetting())

                    if (Configurator.getInstance().eventPushHelperConfig.isFixEnabled) {
                        NotificationAnalyticsHandler.sendEventToGaAndMa(manager.mContext, event)
                    } else {
                        val analyticsContext = manager.mContext
                        val instanceBuilder: MynacoInstanceBuilder =
                            MynacoInstanceBuilder.create(analyticsContext)
                        instanceBuilder.configureGA()
                        instanceBuilder.configureMA()
                        val myntraGAProvider = instanceBuilder.build()
                        // Here the event is built again for the send and no result callback is
                        // passed.
                        AnalyticsHelper.sendEvent(
                            analyticsContext, myntraGAProvider, eventBuilder.build(), null
                        )
                    }
                } catch (e: MynacoException) {
                    L.logErrorWithMessage("pn-schedule-received-failure", e)
                }
            }
        }

        /**
         * Reads the JSON list saved under NOTIFICATION_LIST in the notification store; with
         * nothing stored, Gson receives null and returns null, and malformed JSON throws from
         * fromJson.
         */
        @JvmStatic
        fun getStoredNotifications(): List<MyntraNotification>? {
            val sp = SharedPreferenceHelper.getString(
                NOTIFICATION_STORE,
                NOTIFICATION_LIST,
                null
            )
            return Gson().fromJson<List<MyntraNotification>>(
                sp,
                object : TypeToken<List<MyntraNotification>>() {}.type
            )
        }

        /**
         * Resolves a sound name to a URI: first a file under filesDir/notification_sound served
         * through the app's FileProvider, then NotificationSoundManager's URI. Empty names and any
         * exception give null, which callers either replace with the default ringtone or leave
         * unset on channels.
         */
        @JvmStatic
        fun getSoundUri(context: Context, sound: String?): Uri? {
            if (TextUtils.isEmpty(sound)) {
                return null
            }
            try {
                var soundUri: Uri? = null
                if (sound != null) {
                    val dir = File(context.filesDir, "notification_sound/")
                    val file = File(dir, sound)
                    // The canonical-path check keeps names such as "../other" from reaching files
                    // outside the sound directory; such a name falls through to
                    // NotificationSoundManager. Each use stamps the file's modification time with
                    // the current time.
                    if (isInsideDirectory(dir, file) && file.exists()) {
                        file.setLastModified(Calendar.getInstance().timeInMillis)
                        soundUri = FileProvider.getUriForFile(
                            context,
                            "com.jalrafen.android.fileprovider",
                            file
                        )
                    }
                }
                if (soundUri == null) {
                    soundUri = NotificationSoundManager.getNotificationSoundUri(context)
                }
                return soundUri
            } catch (ignored: Exception) {
            }
            return null
        }

        /**
         * The trailing separator keeps a sibling such as notification_sound2/x from passing as
         * inside notification_sound/.
         */
        private fun isInsideDirectory(dir: File, file: File): Boolean {
            val basePath = dir.canonicalPath + File.separator
            return file.canonicalPath.startsWith(basePath)
        }

        /**
         * One id per class, from NotificationCappingStatus; posting under the same id replaces
         * that class's earlier notification.
         */
        @JvmStatic
        fun getNotificationId(notifClass: String?): Int {
            return NotificationCappingStatus.getNotificationId(notifClass)
        }

        /**
         * The timer job keeps its notification up as foreground work, which Android 12 and later
         * no longer allow from the background.
         */
        @JvmStatic
        fun isTimerNotificationSupported(): Boolean = isBelowAndroid12()

        @JvmStatic
        fun logEvent(name: String) {
            FirebaseAnalyticsHelper.logSimpleEvent(name)
        }

        /**
         * API level 31 is Android 12; sub-text, large icons and timer support are all gated on
         * this.
         */
        @JvmStatic
        fun isBelowAndroid12(): Boolean {
            return Build.VERSION.SDK_INT < 31
        }
    }

    /**
     * Posts already-built pull notifications as one group under a summary, creating the pull
     * channel first when it is missing; an empty or null list posts nothing. Each child's id is
     * recorded with NotificationIdHelper, so a later push with the same id is dropped by the
     * duplicate check in onNotificationReceived.
     */
    fun showMissedNotifications(context: Context, notifications: List<Pair<String, NotificationCompat.Builder>>) {

        if (CollectionUtils.isEmpty(notifications)) {
            return
        }

        notificationManagerCompat = NotificationManagerCompat.from(context)

        // Below API 26 the channel is null, and createChannel then does nothing because it checks
        // the version itself.
        val channel = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManagerCompat!!.getNotificationChannel("com.jalrafen.pull_notifications_channel")
        } else null
        if (channel == null) {
            createChannel(
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager,
                "com.jalrafen.pull_notifications_channel",
                PULL_NOTIFICATION_GROUP_SUBTEXT,
                "Notifications you missed earlier",
                null,
                NotificationManager.IMPORTANCE_DEFAULT
            )
        }

        val notificationBuilder = NotificationCompat.Builder(
            context, "com.jalrafen.pull_notifications_channel"
        )
        notificationBuilder.setSubText(PULL_NOTIFICATION_GROUP_SUBTEXT)
        notificationBuilder.setSmallIcon(R.drawable.ic_push_notification)
        notificationBuilder.setGroup("com.jalrafen.pull_notifications_group")
        notificationBuilder.setGroupSummary(true)
        notificationBuilder.setColor(ContextCompat.getColor(
            context,
            R.color.watermelon
        ))
        notificationBuilder.setAutoCancel(true)
        // The summary is built before the children but posted after them, under id 9999.
        val summaryNotification: Notification = notificationBuilder.build()

        for (i in 0 until notifications.size) {
            val notificationId: String = notifications[i].first
            val builder: NotificationCompat.Builder = notifications[i].second
            // Children get ids 9900 + index in list order: three items use 9900, 9901 and 9902.
            notificationManagerCompat!!.notify(PULL_NOTIFICATION_BASE_ID + i, builder.build())
            NotificationIdHelper.recordId(
                notificationId,
                System.currentTimeMillis()
            )
        }
        notificationManagerCompat!!.notify(PULL_NOTIFICATION_GROUP_ID, summaryNotification)
    }

    /**
     * Decides whether the current push is suppressed and cancels the notifications it replaces. It
     * returns true only for a marketing or remarketing push whose collapsePriority is above the
     * stored one while the override window is open. Otherwise it cancels the notifications the
     * loop selects, records the new priority and time, and returns false. Any exception cancels
     * the current class's notification and returns false.
     */
    fun collapseExistingNotifications(store: Boolean): Boolean {

        try {
            val collapseConfig: Map<String, String?> =
                Configurator.getInstance().notificationCollapseConfig
            val currentPn = collapseConfig[pushNotification!!.notifClass]
            // Override time = stored publish time + notificationOverrideIntervalInMinutes; with a
            // stored time T and an interval of 30, pushes before T + 1,800,000 ms are compared
            // with the stored priority. With nothing stored the time is 0, so the window has
            // already closed and nothing is suppressed.
            val overRideTime = SharedPreferenceHelper.getLong(
                0,
                null,
                CURRENT_SHOWING_NOTIFICATION_PUBLISH_TIME
            ) + TimeUnit.MINUTES.toMillis(
                Configurator.getInstance().notificationOverrideIntervalInMinutes.toLong()
            )

            // Example: stored priority 2, new priority 3 inside the window, and the push is
            // suppressed; a new priority of 1 or 2 continues.
            if (("MARKETING" == pushNotification!!.notifClass || "REMARKETING" == pushNotification!!.notifClass)
                && pushNotification!!.collapsePriority > SharedPreferenceHelper.getInt(
                    1,
                    null,
                    CURRENT_SHOWING_NOTIFICATION_PRIORITY
                )
                && System.currentTimeMillis() < overRideTime
            ) {
                return true // its not of high priority, don't show notification
            }

            // Loops over every configured class; each one the comparison with the incoming class's
            // configured value selects has its displayed notification cancelled.
            for ((key, value) in collapseConfig.entries) {
                if (U.areEqual(currentPn, value)) {
                    val id: Int = getNotificationId(key)
                    try {
                        val oldNotification =
                            DisplayedNotificationsHelper.getInstance().getDisplayedNotification(mContext!!, id)
                        // A saved displayed notification is cancelled under its own class id,
                        // reported as COLLAPSED through dispatchEvent, and its saved record is
                        // cleared by writing an empty string; without one, only the id is
                        // cancelled.
                        if (oldNotification != null) {
                            notificationManagerCompat!!.cancel(getNotificationId(oldNotification.notifClass))
                            dispatchEvent(oldNotification, NotificationCappingStatus.NotificationStatus.COLLAPSED)
                            SharedPreferenceHelper.putString("com.jalrafen.displayedNotifs", id.toString(), "", true)
                        } else {
                            notificationManagerCompat!!.cancel(id)
                        }
                    } catch (e: Exception) {
                        L.logDebug("Error in fetching displayed notifs ; reason: " + e.message)
                        notificationManagerCompat!!.cancel(id)
                    }
                    // A marketing or remarketing push with collapsePriority 0 or below resets the
                    // stored publish time to 0, which closes the override window for later pushes.
                    if (("MARKETING" == pushNotification!!.notifClass
                            || "REMARKETING" == pushNotification!!.notifClass)
                        && pushNotification!!.collapsePriority <= 0
                    ) {
                        SharedPreferenceHelper.putLong(
                            0,
                            null,
                            CURRENT_SHOWING_NOTIFICATION_PUBLISH_TIME,
                            false
                        )
                    }
                }
            }

            if ("MARKETING" == pushNotification!!.notifClass
                || "REMARKETING" == pushNotification!!.notifClass
            ) {
                // Only positive priorities are recorded, and only with store true is the payload
                // saved as displayed; postNotification passes true, while the early checks in the
                // rich show methods pass false.
                if (pushNotification!!.collapsePriority > 0) {
                    SharedPreferenceHelper.putInt(
                        null,
                        CURRENT_SHOWING_NOTIFICATION_PRIORITY,
                        pushNotification!!.collapsePriority,
                        false
                    )
                    SharedPreferenceHelper.putLong(
                        pushNotification!!.publishTime,
                        null,
                        CURRENT_SHOWING_NOTIFICATION_PUBLISH_TIME,
                        false
                    )
                    if (store) {
                        DisplayedNotificationsHelper.getInstance()
                            .saveDisplayedNotification(pushNotification!!)
                    }
                }
            }
        } catch (e: Exception) {
            notificationManagerCompat!!.cancel(getNotificationId(pushNotification!!.notifClass))
            L.logThrowable(e)
        }
        return false
    }

    /**
     * Entry point for one payload. The checks run in this order, and each early return means
     * nothing is posted: duplicate id, notifications disabled for a non-transactional class,
     * silent push (event only), missing message or query, and a capping status unless it is a test
     * push.
     */
    fun onNotificationReceived(context: Context, pushNotification: MyntraNotification) {

        if (pushNotification.pullBased) {
            // Pull-based payloads also schedule NotificationPayloadReceivedEventJob with the
            // serialized payload, network constraints and an initial delay from configuration. The
            // unique name carries the current time, so REPLACE only affects a request enqueued in
            // the same millisecond. Display continues below either way.
            val dataBuilder = Data.Builder()
            dataBuilder.putString("notif_data", GsonHelper.getInstance().getGenericGson().toJson(pushNotification))
            dataBuilder.putBoolean("isPullBasedData", true)

            val delay: Long = if ("ENV_RELEASE".equals("ENV_QA", ignoreCase = true)) 1L
            else Configurator.getInstance().notifPayloadOneTimeInitialDelayInMins.toLong()

            val request: OneTimeWorkRequest = OneTimeWorkRequest.Builder(NotificationPayloadReceivedEventJob::class.java)
                .setConstraints(NotificationPayloadReceivedEventJob.buildNetworkConstraints())
                .setInitialDelay(delay, TimeUnit.MINUTES)
                .setInputData(dataBuilder.build())
                .build()

            WorkManager.getInstance(context).enqueueUniqueWork(
                "WM_notif_payload_received_one_time_" + System.currentTimeMillis(),
                ExistingWorkPolicy.REPLACE,
                request
            )
            L.logDebug("[WM_notif_payload_received]: triggering one time request")
        }

        // Stored before the try so the event and channel calls below can use mContext.
        mContext = context
        try {
            // Ids already recorded (after a notification is shown, or by showMissedNotifications)
            // stop here, before this.pushNotification is replaced, so the previous payload stays
            // current.
            if (NotificationIdHelper.hasId(pushNotification.notificationId)) {
                FirebaseAnalyticsHelper.logEvent(mContext, "duplicate_notification_id", null)
                return
            }
            updateConfiguratorFromJson(pushNotification.configuratorKeys)
            this.pushNotification = pushNotification
            isFallback = false
            // Trimming removes every leading and trailing char up to ' ', e.g. "  Sale\n" becomes
            // "Sale".
            this.pushNotification!!.title = if (!TextUtils.isEmpty(this.pushNotification!!.title)) {
                this.pushNotification!!.title.trim { it <= ' ' }
            } else {
                DEFAULT_TITLE
            }
            trackSahaConversation(this.pushNotification!!.query)
            val pushNotification = this.pushNotification ?: return
            // A missing class defaults to MARKETING, which puts the push under the marketing
            // collapse rules.
            if (null == pushNotification.notifClass) {
                pushNotification.notifClass = "MARKETING"
            }

            // Only TRANSACTIONAL pushes get past the user-level notificationsDisabled flag; the
            // rest log notification_disabled with class and id and stop.
            if (!TextUtils.equals(
                    pushNotification.notifClass,
                    "TRANSACTIONAL"
                ) && SharedPreferenceHelper.getBoolean(
                    null,
                    "notificationsDisabled",
                    false
                )
            ) {
                val bundle = Bundle()
                bundle.putString("notifClass", this.pushNotification!!.notifClass)
                bundle.putString("notificationId", this.pushNotification!!.notificationId)
                FirebaseAnalyticsHelper.logEvent(
                    mContext,
                    "notification_disabled",
                    bundle
                )
                return
            }
            // Silent pushes send the received or blocked event and show nothing.
            if (this.pushNotification!!.isSilent != null && this.pushNotification!!.isSilent) {
                sendEvent(null)
                return
            }
            if (TextUtils.isEmpty(this.pushNotification!!.message)
                || TextUtils.isEmpty(this.pushNotification!!.query)
            ) {
                // Nothing to show without a message and a query
                return
            }

            // publishTime is the arrival time; collapseExistingNotifications stores it as the
            // start of the override window.
            this.pushNotification!!.publishTime = System.currentTimeMillis()

            // A non-null capping status means the push is held back; the status is reported
            // through sendEvent instead of showing the push.
            if (!this.pushNotification!!.isTestNotif) {
                val collapseStatus: NotificationCappingStatus.NotificationStatus? =
                    NotificationCappingStatus().getNotificationStatus(this.pushNotification!!)
                if (collapseStatus != null) {
                    L.logInfo("Notification collapsed")
                    sendEvent(collapseStatus)
                    return
                }
            }

            // The channel must exist before any style asks getChannelId, which only returns a
            // payload channel id already registered on the device.
            ensureChannel(this.pushNotification!!)
            notificationManagerCompat = NotificationManagerCompat.from(mContext!!)
            // Style names come from getStyle on the payload; unknown or missing styles use the
            // basic builder.
            when (getStyleType()) {
                "LARGE_BANNER" -> {
                    showLargeBannerNotification()
                }
                "COLLAPSED_CAROUSEL" -> {
                    showCollapsedCarouselNotification()
                }
                "CAROUSEL_V2" -> {
                    showCarouselV2Notification()
                }
                "TIMER_V2" -> {
                    showTimerV2Notification()
                }
                "BIG_PICTURE" -> {
                    // Only a valid image URL is downloaded; an invalid URL, a missing or recycled
                    // bitmap, or the onDataSourceReady callback all fall back to the big-text
                    // style.
                    val picUrl = this.pushNotification!!.imageURL
                    if (CloudinaryUtils.isValidImageUrl(picUrl)) {
                        Priority.HIGH.let {
                            MYNImageUtils.prefetchBitmap(
                                picUrl,
                                it,
                                mContext,
                                object : IBitmapDownloader {
                                    override fun onBitmapLoaded(ref: CloseableReference<CloseableImage>) {
                                        // The clone kept in imageRefList lets the bitmap outlive
                                        // the callback's own reference.
                                        val imageRef = ref.clone()
                                        imageRefList.add(imageRef)
                                        val bigPic: Bitmap? =
                                            ((imageRef.get() as CloseableBitmap).underlyingBitmap)
                                        if (bigPic == null || bigPic.isRecycled) {
                                            showBigTextNotification()
                                        } else {
                                            showBigPictureNotification(
                                                this@MyntraNotificationManager,
                                                bigPic
                                            )
                                        }
                                    }

                                    override fun onDataSourceReady(dataSource: AbstractDataSource<CloseableReference<CloseableImage>>?) {
                                        showBigTextNotification()
                                    }
                                }
                            )
                        }
                    } else {
                        showBigTextNotification()
                    }
                }
                "GIF" -> {
                    showGifNotification()
                }
                "TIMER" -> {
                    showTimerNotification()
                }
                "CUSTOM_V1" -> {
                    showCustomNotification()
                }
                "PRODUCT" -> {
                    showProductNotification()
                }
                "CAROUSEL" -> {
                    showCarouselNotification()
                }
                "BIG_TEXT" -> {
                    showBigTextNotification()
                }
                "QUIZ_STYLE" -> {
                    showQuizNotification()
                }
                "RATINGS" -> {
                    showRatingNotification()
                }
                "COUPON" -> {
                    showCouponNotification()
                }
                else -> showBasicNotification()
            }
        } catch (e: Exception) {
            L.logThrowable(e)
        }
    }

    /**
     * Adds buttons, accent color and large icon to mBuilder, then posts it through
     * postNotification, either at once or from the icon download callback. mBuilder, mContext and
     * pushNotification must be set; each builder-based path ends here.
     */
    fun applyActionsAndIcon() {
        // The coupon button appears only with both a title and a code; its service intent carries
        // the code and payload, and on API 26+ it starts as a foreground service.
        if (pushNotification!!.copyCouponCodeAction != null
            && !TextUtils.isEmpty(pushNotification!!.copyCouponCodeAction.title)
            && !TextUtils.isEmpty(pushNotification!!.copyCouponCodeAction.code)
        ) {
            val title: String? = pushNotification!!.copyCouponCodeAction.title
            val couponCode: String? = pushNotification!!.copyCouponCodeAction.code

            val i = Intent(mContext, MyntraNotificationActionHandlerService::class.java)
            i.putExtra("action", "copy_coupon_code")
            i.putExtra("COUPON_CODE", couponCode)
            i.putExtra("notificationObject", pushNotification)

            val deepLink: PendingIntent?
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                deepLink = PendingIntent.getForegroundService(mContext, COPY_COUPON_PENDING_INTENT_REQ_CODE, i, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_CANCEL_CURRENT)
            } else {
                deepLink = PendingIntent.getService(
                    mContext, COPY_COUPON_PENDING_INTENT_REQ_CODE, i,
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_CANCEL_CURRENT else PendingIntent.FLAG_CANCEL_CURRENT
                )
            }

            mBuilder!!.addAction(0, title, deepLink)
        }

        if (CollectionUtils.isNotEmpty(pushNotification!!.actions)) {
            // Invalid actions are skipped. An action with no action name opens its query with its
            // title recorded as clickedActionTitle, add_to_wishlist goes to the action handler
            // service, and any other name opens its query with no title.
            for (action: NotificationAction in pushNotification!!.actions) {
                if (action.isValid()) {
                    val iconId: Int = action.getIconId()
                    val title: String? = action.title

                    val deepLink: PendingIntent?
                    if (TextUtils.isEmpty(action.action)) {
                        deepLink = createPendingIntent(action.title, action.query)
                    } else {
                        when (action.action) {
                            "add_to_wishlist" -> {
                                val addToWishlistIntent = Intent(mContext, MyntraNotificationActionHandlerService::class.java)
                                addToWishlistIntent.putExtra("action", action.action)
                                addToWishlistIntent.putExtra("styleId", action.styleId)
                                addToWishlistIntent.putExtra("articleType", action.articleType)
                                addToWishlistIntent.putExtra("notificationObject", pushNotification)
                                // The service gets the channel id and a sound URI, the default
                                // notification ringtone when the payload sound does not resolve.
                                addToWishlistIntent.putExtra("channelId", getChannelId(pushNotification!!))

                                var soundUri = getSoundUri(mContext!!, pushNotification!!.sound)
                                if (soundUri == null) {
                                    soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
                                }
                                addToWishlistIntent.putExtra("SOUND_URI", soundUri.toString())

                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    // Request code 3 + startTime / 10000, e.g. startTime 50,000
                                    // gives 8; wishlist buttons of pushes in the same bucket share
                                    // a code, and FLAG_CANCEL_CURRENT replaces the earlier intent.
                                    deepLink = PendingIntent.getForegroundService(
                                        mContext, API_ACTION_PENDING_INTENT_REQ_CODE +
                                                (pushNotification!!.startTime / 10000L).toInt(),
                                        addToWishlistIntent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_CANCEL_CURRENT
                                    )
                                } else {
                                    deepLink = PendingIntent.getService(
                                        mContext, (API_ACTION_PENDING_INTENT_REQ_CODE +
                                                (pushNotification!!.startTime / 10000L).toInt()), addToWishlistIntent,
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_CANCEL_CURRENT else PendingIntent.FLAG_CANCEL_CURRENT
                                    )
                                }
                            }
                            else -> deepLink = createPendingIntent(null, action.query)
                        }
                    }
                    mBuilder!!.addAction(iconId, title, deepLink)
                }
            }
        }

        // Applied on every builder-based path, including big text, big picture and timer, which do
        // not set a color themselves.
        mBuilder!!.setColor(getActionColor())

        // With an icon URL, posting waits for the download; both callbacks end in
        // postNotification, which may then run on the callback's thread.
        if (!TextUtils.isEmpty(pushNotification!!.iconImageURL)) {
            MYNImageUtils.prefetchBitmap(pushNotification!!.iconImageURL,
                Priority.HIGH,
                mContext,
                object : IBitmapDownloader {
                    override fun onBitmapLoaded(ref: CloseableReference<CloseableImage>) {
                        var bigIcon: Bitmap
                        var imageURL: String?
                        val imageRef = ref.clone()
                        imageRefList.add(imageRef)
                        bigIcon =
                            (imageRef.get() as CloseableBitmap).underlyingBitmap

                        imageURL = pushNotification!!.iconImageURL

                        // Check if the imageURL is not empty and is an asset-host URL
                        if (!TextUtils.isEmpty(imageURL) && imageURL.contains("static.imagehost.example")) {
                            val sourceUrl: String = imageURL
                            val entry = ImageEntryDefault().apply {
                                domain = "http://static.imagehost.example/"
                                relativePath = CloudinaryUtils.cleanPath(
                                    sourceUrl.replace("http://static.imagehost.example/", "")
                                )

                                if (MYNImageUtils.config.enableSSLForImages) {
                                    domain = "https://static.imagehost.example/"
                                    relativePath = CloudinaryUtils.cleanPath(
                                        sourceUrl.replace("https://static.imagehost.example/", "")
                                    )
                                }

                                servingUploaderType = "CL"
                                path =
                                    CloudinaryUtils.cleanPath(path)
                            }

                            // Check if we're using Cloudinary
                            if (entry.servingUploaderType.equals("CL", ignoreCase = true)) {
                                try {
                                    imageURL = String.format(
                                        "%sw_%s,h_%s/%s",
                                        entry.domain,
                                        MyntraBaseApplication.getInstance().getResources()
                                            .getDimension(android.R.dimen.notification_large_icon_width)
                                            .toInt(),
                                        MyntraBaseApplication.getInstance().getResources()
                                            .getDimension(android.R.dimen.notification_large_icon_height)
                                            .toInt(),
                                        entry.relativePath
                                    )
                                } catch (e: Exception) {
                                }
                            } else {
                                imageURL = null
                            }
                        }

                        // Scale icons that are not served from the asset host
                        if (!imageURL!!.startsWith("http://static.imagehost.example/")) {
                            // Resizes to the system large-icon dimensions without filtering; a
                            // rewritten https URL also lands here, because only the http prefix is
                            // exempt.
                            bigIcon = bigIcon.let {
                                Bitmap.createScaledBitmap(
                                    it,
                                    mContext!!.resources.getDimension(android.R.dimen.notification_large_icon_width)
                                        .toInt(),
                                    mContext!!.resources.getDimension(android.R.dimen.notification_large_icon_height)
                                        .toInt(),
                                    false
                                )
                            }
                        }

                        // The large icon is set only below API 31; on later versions the
                        // notification is still posted without it.
                        if (isBelowAndroid12()) {
                            mBuilder!!.setLargeIcon(bigIcon)
                        }
                        postNotification()
                    }

                    // Acts as the icon failure path: the launcher icon stands in below API 31.
                    override fun onDataSourceReady(dataSource: AbstractDataSource<CloseableReference<CloseableImage>>?) {
                        if (isBelowAndroid12()) {
                            mBuilder!!.setLargeIcon(
                                BitmapFactory.decodeResource(
                                    mContext!!.resources,
                                    R.drawable.ic_launcher
                                )
                            )
                        }
                        postNotification()
                    }
                })
        } else {
            // Without an icon URL, the launcher icon is used below API 31 except for TIMER_V2.
            if (isBelowAndroid12() && !TextUtils.equals(pushNotification!!.getStyle(), "TIMER_V2")) {
                mBuilder!!.setLargeIcon(BitmapFactory.decodeResource(mContext!!.resources, R.drawable.ic_launcher))
            }
            postNotification()
        }
    }

    /**
     * Cancels every notification this app has posted, pull notifications and group summaries
     * included, and rebinds mContext and the compat manager to the given context.
     */
    fun clearNotifications(context: Context) {
        try {
            mContext = context
            notificationManagerCompat = NotificationManagerCompat.from(mContext!!)
            notificationManagerCompat!!.cancelAll()
        } catch (e: Exception) {
            L.logThrowable(e)
        }
    }

    /**
     * Off the main thread the tracking runs inline. From the main thread, each call starts its own
     * HandlerThread, posts the work there and quits the thread afterwards, so
     * trackPushNotificationEvent never runs on the main thread.
     */
    fun dispatchEvent(
        pushNotification: MyntraNotification?,
        notificationStatus: NotificationCappingStatus.NotificationStatus?
    ) {
        val runnable = NotificationEventRunnable(pushNotification, notificationStatus)
        if (Looper.getMainLooper() != Looper.myLooper()) {
            runnable.run()
        } else {
            val thread = HandlerThread("NotificationEventThread")
            thread.start()
            Handler(thread.looper).post {
                try {
                    runnable.run()
                } finally {
                    thread.quitSafely()
                }
            }
        }
    }

    /**
     * Same threading as dispatchEvent, for action events coming from the rich-notification
     * callback.
     */
    fun dispatchActionEvent(pushNotification: MyntraNotification?, actionData: HashMap<*, *>) {
        val runnable = NotificationActionEventRunnable(pushNotification, actionData)
        if (Looper.getMainLooper() != Looper.myLooper()) {
            runnable.run()
        } else {
            val thread = HandlerThread("NotificationActionEventThread")
            thread.start()
            Handler(thread.looper).post {
                try {
                    runnable.run()
                } finally {
                    thread.quitSafely()
                }
            }
        }
    }

    /**
     * Builds an ongoing, silent, low-priority notification that is neither auto-cancelled nor
     * swipeable. It requires pushNotification.timer and returns early when
     * collapseExistingNotifications suppresses the push.
     */
    fun showTimerNotification() {

        if (collapseExistingNotifications(false)) {
            return
        }

        val notificationBuilder =
            NotificationCompat.Builder(mContext!!, pushNotification!!.notifClass)
        notificationBuilder.setSmallIcon(R.drawable.ic_push_notification)
        notificationBuilder.setChannelId(getChannelId(pushNotification!!))
        notificationBuilder.setContentTitle(Html.fromHtml(pushNotification!!.title))
        notificationBuilder.setOngoing(true)
        notificationBuilder.setAutoCancel(false)
        notificationBuilder.setNotificationSilent()
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_LOW)
        // The explicit null keeps the builder silent below API 26; on newer versions the channel
        // decides the sound.
        notificationBuilder.setSound(null as Uri?)
        mBuilder = notificationBuilder

        if (isBelowAndroid12()) {
            if (!TextUtils.isEmpty(pushNotification!!.subText)) {
                mBuilder!!.setSubText(Html.fromHtml(pushNotification!!.subText))
            }
        }

        // Message text appears only when the timer does not show progress.
        if (!pushNotification!!.timer!!.showProgress) {
            mBuilder!!.setContentText(Html.fromHtml(pushNotification!!.message))
        }

        // postNotification runs the collapse check again with store=true, and only that second
        // call saves the displayed notification.
        applyActionsAndIcon()
    }

    /**
     * Plain notification with an empty BigTextStyle, used for unmatched styles and as the fallback
     * when rich styles fail; it sets notificationFormat to "basic" unless a fallback is running.
     */
    fun showBasicNotification() {
        mBuilder = NotificationCompat.Builder(mContext!!, pushNotification!!.notifClass)
        mBuilder!!.setSmallIcon(R.drawable.ic_push_notification)
        mBuilder!!.setContentTitle(Html.fromHtml(pushNotification!!.title))
        mBuilder!!.setContentText(Html.fromHtml(pushNotification!!.message))
        mBuilder!!.setChannelId(getChannelId(pushNotification!!))
        mBuilder!!.setAutoCancel(true)

        mBuilder!!.setStyle(NotificationCompat.BigTextStyle())
        mBuilder!!.setColor(getActionColor())
        mBuilder!!.setPriority(pushNotification!!.getNotificationPriority())

        if (isBelowAndroid12()) {
            if (!TextUtils.isEmpty(pushNotification!!.subText)) {
                mBuilder!!.setSubText(Html.fromHtml(pushNotification!!.subText))
            }
        }

        if (!isFallback) {
            notificationFormat = "basic"
        }
        applyActionsAndIcon()
    }

    /**
     * Big-text builder used for BIG_TEXT, failed big-picture downloads and image fallbacks; title
     * and message appear both collapsed and expanded.
     */
    fun showBigTextNotification() {
        val bigTextStyle = NotificationCompat.BigTextStyle()
        bigTextStyle.setBigContentTitle(Html.fromHtml(pushNotification!!.title))
        bigTextStyle.bigText(Html.fromHtml(pushNotification!!.message))

        val notificationBuilder =
            NotificationCompat.Builder(mContext!!, pushNotification!!.notifClass)
        notificationBuilder.setSmallIcon(R.drawable.ic_push_notification)
        notificationBuilder.setChannelId(getChannelId(pushNotification!!))
        notificationBuilder.setContentTitle(Html.fromHtml(pushNotification!!.title))
        notificationBuilder.setContentText(Html.fromHtml(pushNotification!!.message))

        notificationBuilder.setAutoCancel(true)
        notificationBuilder.setStyle(bigTextStyle)

        notificationBuilder.setPriority(pushNotification!!.getNotificationPriority())
        mBuilder = notificationBuilder
        if (isBelowAndroid12()) {
            if (!TextUtils.isEmpty(pushNotification!!.subText)) {
                mBuilder!!.setSubText(Html.fromHtml(pushNotification!!.subText))
            }
        }
        if (!isFallback) {
            notificationFormat = "bigText"
        }
        applyActionsAndIcon()
    }

    /**
     * Resets the shared GifStyleNotification and hands it the payload; an empty gifItems list
     * shows nothing, and any exception falls back to showBasicNotification.
     */
    fun showGifNotification() {
        try {
            if (CollectionUtils.isNotEmpty(pushNotification!!.gifItems)) {
                val soundUri: Uri? = getSoundUri(mContext!!, pushNotification!!.sound)
                val gS =
                    GifStyleNotification.getInstance(mContext!!)
                gS.reset()
                gS.setContentTitle(pushNotification!!.title)
                gS.setContentText(pushNotification!!.message)
                gS.setChannelId(getChannelId(pushNotification!!))
                gS.loadLargeIcon()
                gS.setBigContentTitle(pushNotification!!.title)
                gS.setBigContentText(pushNotification!!.message)
                gS.setQuery(pushNotification!!.query)
                gS.setNotifOrdinal(getNotificationId(pushNotification!!.notifClass))
                gS.setDeleteIntent(createDismissIntent())
                gS.enableOtherRegionClickable()
                gS.setSound(soundUri)
                gS.loadProductPlaceholder()
                gS.setNotifColor(getActionColor())
                gS.setNotificationPriority(pushNotification!!.getNotificationPriority())
                gS.savePushNotification(pushNotification!!, getStyleType())
                gS.setRichNotificationCallback(getRichNotificationCallback())
                // Each item's image URL is rewritten in place at scale 1.0 before the items are
                // added.
                val gifForEachIterator: MutableListIterator<NotificationItem> =
                    pushNotification!!.gifItems.listIterator()
                while (gifForEachIterator.hasNext()) {
                    val iitem = gifForEachIterator.next()
                    val image = CloudinaryUtils.buildScaledUrl(iitem.image, 1.0f)
                    iitem.image = image
                    gifForEachIterator.set(iitem)
                }
                gS.addItems(pushNotification!!.gifItems)
                gS.loadImages()
            }
        } catch (e: java.lang.Exception) {
            L.logErrorWithMessage(pushNotification.toString(), e)
            showBasicNotification()
        }
    }

    /**
     * Same pattern on the shared carousel instance, with an empty list showing nothing and
     * failures falling back to basic.
     */
    fun showCarouselNotification() {
        try {
            if (CollectionUtils.isNotEmpty(pushNotification!!.carouselItems)) {
                val soundUri: Uri? = getSoundUri(mContext!!, pushNotification!!.sound)
                val mcss =
                    CarouselStyleNotification.getInstance(mContext!!)
                mcss.clearState()
                mcss.setContentTitle(pushNotification!!.title)
                mcss.setContentText(pushNotification!!.message)
                mcss.loadLargeIcon()
                mcss.setBigContentTitle(pushNotification!!.title)
                mcss.setBigContentText(pushNotification!!.message)
                mcss.setQuery(pushNotification!!.query)
                mcss.setNotifOrdinal(getNotificationId(pushNotification!!.notifClass))
                mcss.setSubText(pushNotification!!.subText)
                mcss.enableOtherRegionClick()
                mcss.setSound(soundUri)
                mcss.setDeleteIntent(createDismissIntent())
                mcss.loadImagePlaceholder()
                mcss.setNotificationPriority(pushNotification!!.getNotificationPriority())
                mcss.setNotifColor(getActionColor())
                mcss.setChannelId(getChannelId(pushNotification!!))
                mcss.savePushNotification(pushNotification!!, getStyleType())
                mcss.setRichNotificationCallback(getRichNotificationCallback())
                val listiterator: MutableListIterator<NotificationItem> =
                    pushNotification!!.carouselItems.listIterator()
                // Images scale at 0.3 and ids count from 1 in list order, so three items get 1, 2
                // and 3.
                var index = 1
                while (listiterator.hasNext()) {
                    val iitem = listiterator.next()
                    val image = CloudinaryUtils.buildScaledUrl(iitem.image, 0.3f)
                    iitem.image = image
                    iitem.id = index
                    listiterator.set(iitem)

                    index++
                }
                mcss.addItems(pushNotification!!.carouselItems)
                mcss.setAllowWishlisting(pushNotification!!.allowCarousalWishlisting)
                mcss.downloadImages()
            }
        } catch (e: java.lang.Exception) {
            L.logErrorWithMessage(pushNotification.toString(), e)
            showBasicNotification()
        }
    }

    /**
     * Runs the collapse check first; the shared instance is cleared, filled and loads its image,
     * and failures fall back to basic.
     */
    fun showCustomNotification() {
        try {
            if (collapseExistingNotifications(false)) {
                return
            }

            val soundUri: Uri? = getSoundUri(mContext!!, pushNotification!!.sound)
            val customNotif = CustomV1StyleNotification.getInstance(mContext!!)
            customNotif.clear()
            customNotif.setContentTitle(pushNotification!!.title)
            customNotif.setContentText(pushNotification!!.message)
            customNotif.setQuery(pushNotification!!.query)
            customNotif.setNotifOrdinal(getNotificationId(pushNotification!!.notifClass))
            customNotif.setSound(soundUri)
            customNotif.setBackgroundColor(pushNotification!!.backgroundColor)
            customNotif.setImageUrlForNetwork(pushNotification!!.imageURL)
            customNotif.setRichNotificationCallback(getRichNotificationCallback())
            customNotif.setDeleteIntent(createDismissIntent())
            customNotif.loadPlaceholderImage()
            customNotif.setNotificationPriority(pushNotification!!.getNotificationPriority())
            customNotif.setNotifColor(getActionColor())
            customNotif.setChannelId(getChannelId(pushNotification!!))
            customNotif.loadImage()
        } catch (e: Exception) {
            L.logErrorWithMessage(pushNotification.toString(), e)
            showBasicNotification()
        }
    }

    /**
     * Reuses or creates the shared LargeBannerStyleNotification and cancels its current
     * notification before refilling it. Unlike the GIF, carousel, custom, product and rating
     * paths, a failure here shows nothing instead of falling back.
     */
    fun showLargeBannerNotification() {
        try {
            if (collapseExistingNotifications(false)) {
                //its not of high priority, don't show notification
                return
            }

            val soundUri: Uri? = getSoundUri(mContext!!, pushNotification!!.sound)
            var bS = LargeBannerStyleNotification.largeBannerStyleNotificationInstance
            if (bS == null) {
                bS = LargeBannerStyleNotification(mContext!!)
                LargeBannerStyleNotification.largeBannerStyleNotificationInstance = bS
            }
            bS.cancelNotification()
            bS.setSound(soundUri)
            bS.setNotifOrdinal(getNotificationId(pushNotification!!.notifClass))
            bS.setRichNotificationCallback(getRichNotificationCallback())
            bS.setChannelId(getChannelId(pushNotification!!))
            bS.setQuery(pushNotification!!.query)
            bS.setLargeBannerData(pushNotification!!.largeBannerData)
            bS.setDeleteIntent(createDismissIntent())
            bS.setNotificationPriority(pushNotification!!.getNotificationPriority())
            bS.setNotifColor(getActionColor())
            bS.downloadImages()
        } catch (e: java.lang.Exception) {
            L.setCrashlyticsKey("PN", pushNotification.toString())
            L.logErrorWithMessage("Unable to render LargeBannerStyleNotification", e)
        }
    }

    fun showCollapsedCarouselNotification() {
        try {
            if (collapseExistingNotifications(false)) {
                //its not of high priority, don't show notification
                return
            }

            // Items are changed in place: images resized at 0.75 and ids numbered from 1 over the
            // items with a valid image URL, the ones addCarouselItems keeps.
            val collapseCarouserListIterator: Iterator<NotificationItem> = pushNotification!!.collapsedCarouselItems.iterator()
            var index = 1
            while (collapseCarouserListIterator.hasNext()) {
                val iitem = collapseCarouserListIterator.next()
                val image =
                    CloudinaryUtils.buildScaledUrl(iitem.image, 0.75f)
                iitem.image = image
                iitem.id = index
                // Example: images valid, invalid, valid give ids 1, 2, 2, since the counter only
                // moves after a valid image.
                if (CloudinaryUtils.isValidImageUrl(image)) index++
            }

            val soundUri: Uri? = getSoundUri(mContext!!, pushNotification!!.sound)
            // Shared through a static field, so the context of the first call that creates it
            // stays with it.
            var cS = CollapsedCarouselStyle.collapsedCarouselStyleNotificationInstance
            if (cS == null) {
                cS = CollapsedCarouselStyle(mContext!!)
                CollapsedCarouselStyle.collapsedCarouselStyleNotificationInstance = cS
            }
            cS.clearCarousel()
            cS.setSound(soundUri)
            cS.setNotifOrdinal(getNotificationId(pushNotification!!.notifClass))
            cS.setChannelId(getChannelId(pushNotification!!))
            cS.setQuery(pushNotification!!.query)
            cS.addCarouselItems(pushNotification!!.collapsedCarouselItems)
            cS.setDeleteIntent(createDismissIntent())
            cS.setNotificationPriority(pushNotification!!.getNotificationPriority())
            cS.setNotifColor(getActionColor())
            cS.savePushNotification(pushNotification!!, getStyleType())
            cS.setRichNotificationCallback(getRichNotificationCallback())
            cS.downloadImages()
        } catch (e: java.lang.Exception) {
            L.setCrashlyticsKey("PN", pushNotification.toString())
            L.logErrorWithMessage("Unable to render CollapsedCarouselStyleNotification", e)
        }
    }

    /**
     * No collapse check runs here; the shared instance is cancelled and refilled, and a failure
     * shows nothing.
     */
    fun showCouponNotification() {
        try {
            val soundUri: Uri? = getSoundUri(mContext!!, pushNotification!!.sound)
            var couponNotif = CouponStyleNotification.getCouponStyleNotificationInstance()
            if (couponNotif == null) {
                couponNotif = CouponStyleNotification(mContext!!)
                CouponStyleNotification.setCouponStyleNotificationInstance(couponNotif)
            }
            couponNotif.cancelNotification()
            couponNotif.setSound(soundUri)
            couponNotif.setRichNotificationCallback(getRichNotificationCallback())
            couponNotif.setNotifOrdinal(getNotificationId(pushNotification!!.notifClass))
            couponNotif.setChannelId(getChannelId(pushNotification!!))
            couponNotif.setQuery(pushNotification!!.query)
            couponNotif.setTitle(pushNotification!!.title)
            couponNotif.setCouponData(pushNotification!!.coupon)
            couponNotif.setMessage(pushNotification!!.message)
            couponNotif.setDeleteIntent(createDismissIntent())
            couponNotif.setNotifColor(getActionColor())
            couponNotif.showNotification()
        } catch (e: Exception) {
            L.setCrashlyticsKey("PN", pushNotification.toString())
            L.logErrorWithMessage("Unable to render CouponStyleNotification", e)
        }
    }

    /**
     * Shown only when the payload uidx is non-empty and equals the value stored under "uidx" in
     * the shared preferences; with nothing stored, the empty default never matches, so nothing is
     * shown.
     */
    fun showRatingNotification() {
        val mrcid = pushNotification!!.uidx
        if (TextUtils.isEmpty(mrcid)) {
            return
        }

        val encryptedMyid: String = SharedPreferenceHelper.getString(
            "com.jalrafen.sharedpreferences",
            "uidx",
            ""
        ).toString()
        if (mrcid != encryptedMyid) {
            return
        }

        try {
            val rS = RatingStyleNotification.getInstance(mContext!!)
            rS.clear()
            rS.channelId = getChannelId(pushNotification!!)
            rS.title = pushNotification!!.title
            rS.message = pushNotification!!.message
            rS.title = pushNotification!!.title
            rS.message = pushNotification!!.message
            rS.loadPlaceholder()
            rS.uidx = pushNotification!!.uidx
            rS.notificationClass = pushNotification!!.notifClass
            rS.notificationId = getNotificationId(pushNotification!!.notifClass)
            rS.deleteIntent = createDismissIntent()
            rS.iRichNotificationCallback = getRichNotificationCallback()
            rS.imageUrl = pushNotification!!.iconImageURL
            rS.notificationFeedback = pushNotification!!.notificationFeedback
            rS.loadLargeIcon()
            rS.query = pushNotification!!.query
            rS.notifColor = getActionColor()
            rS.notificationPriority = pushNotification!!.getNotificationPriority()
            rS.show()
        } catch (e: Exception) {
            showBasicNotification()
            L.logErrorWithMessage(pushNotification.toString(), e)
        }
    }

    /**
     * Requires productInfo, whose url becomes the button query; a missing productInfo throws into
     * the catch, which shows the basic notification.
     */
    fun showProductNotification() {
        try {
            val soundUri: Uri? = getSoundUri(mContext!!, pushNotification!!.sound)
            val prodNotif = ProductStyleNotification.getInstance(mContext!!)
            prodNotif.clear()
            prodNotif.setSound(soundUri)
            prodNotif.setContentTitle(pushNotification!!.title)
            prodNotif.setContentText(pushNotification!!.message)
            prodNotif.setQuery(pushNotification!!.query)
            prodNotif.setNotifOrdinal(getNotificationId(pushNotification!!.notifClass))
            prodNotif.setDeleteIntent(createDismissIntent())
            prodNotif.setRichNotificationCallback(getRichNotificationCallback())
            prodNotif.setItem(pushNotification!!.productInfo)
            prodNotif.setNotifColor(getActionColor())
            prodNotif.setSubText(pushNotification!!.subText)
            prodNotif.setButtonQuery(pushNotification!!.productInfo!!.url)
            prodNotif.setChannelId(getChannelId(pushNotification!!))
            prodNotif.loadMedia()
        } catch (e: Exception) {
            L.logErrorWithMessage(pushNotification.toString(), e)
            showBasicNotification()
        }
    }

    /**
     * Runs the collapse check first; failures show nothing.
     */
    fun showQuizNotification() {

        try {
            if (collapseExistingNotifications(false)) {
                //its not of high priority, don't show notification
                return
            }

            val quizCarouselListIterator: Iterator<NotificationItem> = pushNotification!!.quizNotifItems.iterator()
            var index = 1
            while (quizCarouselListIterator.hasNext()) {
                val iitem = quizCarouselListIterator.next()
                // Every quiz item gets scale 0.75 and ids 1..n, unlike the collapsed carousel,
                // which skips invalid images when counting.
                val image = CloudinaryUtils.buildScaledUrl(iitem.image, 0.75f)
                iitem.image = image
                iitem.id = index
                index++
            }

            val soundUri: Uri? = getSoundUri(mContext!!, pushNotification!!.sound)
            val qS = QuizStyleNotification.getOrCreateInstance(mContext!!)
            qS.clearState()
            qS.setSound(soundUri)
            qS.setNotifOrdinal(getNotificationId(pushNotification!!.notifClass))
            qS.setChannelId(getChannelId(pushNotification!!))
            qS.setQuery(pushNotification!!.query)
            qS.addNotificationItems(pushNotification!!.quizNotifItems)
            qS.setContentSubtext(pushNotification!!.subText)
            qS.setDeleteIntent(createDismissIntent())
            qS.setNotificationPriority(pushNotification!!.getNotificationPriority())
            qS.setNotifColor(getActionColor())
            qS.setButtonColor(pushNotification!!.ctaColor)
            qS.setBackgroundImageUrl(pushNotification!!.imageURL)
            qS.setContentTitle(pushNotification!!.title)
            qS.setContentMessage(pushNotification!!.message)
            qS.setContentSubtext(pushNotification!!.subText)
            qS.savePushNotification(pushNotification!!, getStyleType())
            qS.setRichNotificationCallback(getRichNotificationCallback())
            qS.downloadImages()
        } catch (e: java.lang.Exception) {
            L.setCrashlyticsKey("PN", pushNotification.toString())
            L.logErrorWithMessage("Unable to render QuizStyleNotification", e)
        }
    }

    /**
     * Requires timer; the shared instance is reset, refilled and then drives display through
     * downloadImagesForNotification. There is no collapse check and no fallback on failure.
     */
    fun showTimerV2Notification() {
        try {
            val soundUri: Uri? = getSoundUri(mContext!!, pushNotification!!.sound)
            var timerNotification = TimerV2StyleNotification.getInstance()
            if (timerNotification == null) {
                timerNotification = TimerV2StyleNotification(mContext!!)
                TimerV2StyleNotification.setInstance(timerNotification)
            }
            timerNotification.resetState()
            timerNotification.setSound(soundUri)
            timerNotification.setRichNotificationCallback(getRichNotificationCallback())
            timerNotification.setChannelId(getChannelId(pushNotification!!))
            timerNotification.setQuery(pushNotification!!.query)
            timerNotification.setTitle(pushNotification!!.title)
            timerNotification.setMessage(pushNotification!!.message)

            timerNotification.setTimerData(pushNotification!!.timer!!)
            timerNotification.setExpandedTitle(pushNotification!!.timer!!.expandedTimerTitle)
            timerNotification.setSubtext(pushNotification!!.subText)
            timerNotification.setImageUrl(pushNotification!!.imageURL)
            timerNotification.setNotifColor(getActionColor())
            timerNotification.setActions(pushNotification!!.actions)

            timerNotification.downloadImagesForNotification()
        } catch (e: java.lang.Exception) {
            L.setCrashlyticsKey("PN", pushNotification.toString())
            L.logErrorWithMessage("Unable to render TimerV2StyleNotification", e)
        }
    }

    /**
     * Has no try block, so an exception reaches the catch in onNotificationReceived and nothing is
     * shown.
     */
    fun showCarouselV2Notification() {
        val soundUri: Uri? = getSoundUri(mContext!!, pushNotification!!.sound)
        val carouselV2Notification =
            CarouselV2StyleNotification.getInstance(mContext!!)
        carouselV2Notification.clearCarouselState()
        carouselV2Notification.setContentTitle(pushNotification!!.title)
        carouselV2Notification.setContentText(pushNotification!!.message)
        carouselV2Notification.setSubText(pushNotification!!.subText)
        carouselV2Notification.setQuery(pushNotification!!.query)
        carouselV2Notification.setNotificationPriority(pushNotification!!.getNotificationPriority())
        carouselV2Notification.setSound(soundUri)
        carouselV2Notification.loadPlaceholderImage()
        carouselV2Notification.setDeleteIntent(createDismissIntent())
        carouselV2Notification.setChannelId(getChannelId(pushNotification!!))
        carouselV2Notification.addActions(pushNotification!!.actions)
        carouselV2Notification.setNotifColor(getActionColor())
        carouselV2Notification.setNotifOrdinal(getNotificationId(pushNotification!!.notifClass))
        carouselV2Notification.setActionColor(pushNotification!!.actionColor)
        carouselV2Notification.savePushNotification(pushNotification!!, getStyleType())
        carouselV2Notification.setRichNotificationCallback(getRichNotificationCallback())

        val carouselListIterator: MutableListIterator<NotificationItem> = pushNotification!!.carouselV2Items.listIterator()
        var index = 1
        while (carouselListIterator.hasNext()) {
            val item: NotificationItem = carouselListIterator.next()
            // Images scale at 0.5 and ids count from 1 in list order.
            val imageUrl = CloudinaryUtils.buildScaledUrl(item.image, .5f)
            item.image = imageUrl
            item.id = index
            carouselListIterator.set(item)
            index++
        }

        carouselV2Notification.addCarouselItems(pushNotification!!.carouselV2Items)
        carouselV2Notification.prefetchImages()
    }

    /**
     * One callback object per manager, used by the shared style instances. It builds
     * PendingIntents against the current pushNotification, records shown ids and reroutes to big
     * text or basic when images fail.
     */
    private val richNotificationCallback = object: IRichNotificationCallback {
        // The argument becomes the query, so the resulting intent opens that string as a deep
        // link.
        override fun getPendingIntent(trackingEventName: String?): PendingIntent? {
            return createPendingIntent(null, trackingEventName)
        }

        // Starts the activity directly; FLAG_ACTIVITY_NEW_TASK is required when starting an
        // activity from a non-activity context.
        override fun openDeepLink(uri: String) {
            val intent = createDeepLinkIntent(uri)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            val notifQuery = if (!TextUtils.isEmpty("")) "$uri&seq=" else uri
            intent.putExtra("NOTIFICATION_QUERY", notifQuery)
            mContext!!.startActivity(intent)
        }

        override fun getActionPendingIntent(mTitle: String?, mQuery: String?): PendingIntent? {
            return createPendingIntent(
                mTitle,
                mQuery
            )
        }

        // Sends the show_login action to the action handler service with the payload, the channel
        // and a sound URI that defaults to the notification ringtone.
        override fun showLogin() {
            val i = Intent(mContext, MyntraNotificationActionHandlerService::class.java)
            i.putExtra("action", "show_login")
            i.putExtra("notificationObject", pushNotification)
            i.putExtra("channelId", getChannelId(pushNotification!!))

            var soundUri = getSoundUri(mContext!!, pushNotification!!.sound)
            if (soundUri == null) {
                soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            }
            i.putExtra("SOUND_URI", soundUri.toString())

            mContext!!.startService(i)
        }

        override fun setNotificationFormat(notifFormat: String) {
            notificationFormat = notifFormat
        }

        override fun trackActionEvent(data: HashMap<*, *>) {
            dispatchActionEvent(pushNotification, data)
        }

        // Recording the id here is what stops a repeat of the same notificationId at the duplicate
        // check in onNotificationReceived; failures to persist it are swallowed.
        override fun onNotificationShown() {
            try {
                if (pushNotification != null) {
                    NotificationIdHelper.recordId(
                        pushNotification!!.notificationId,
                        System.currentTimeMillis()
                    )
                }
            } catch (e: Exception) {
                L.logThrowable(MyntraException("Unable to persist notification id"))
            }
        }

        // isFallback is set first so the fallback builder keeps the current notificationFormat;
        // big text needs both message and sub-text, otherwise basic is used.
        override fun onImagesFailed() {
            isFallback = true
            L.logDebug("Not able to download all images for rich push notif")
            if (!TextUtils.isEmpty(pushNotification!!.message) && !TextUtils.isEmpty(pushNotification!!.subText)) {
                showBigTextNotification()
            } else {
                showBasicNotification()
            }
        }

        override fun trackReceived() {
            sendEvent(null)
        }
    }

    fun getRichNotificationCallback(): IRichNotificationCallback {
        return richNotificationCallback
    }

    /**
     * Finishes a builder-based notification. The tracking event goes out first, so it is sent even
     * when a callback takes the builder or the collapse check suppresses the push. Content intent,
     * dismiss intent and sound are attached before either the hand-off or the notify under the
     * class id.
     */
    fun postNotification() {
        try {
            sendEvent(null)
            mBuilder!!.setContentIntent(createPendingIntent(null, pushNotification!!.query))
            mBuilder!!.setDeleteIntent(createDismissIntent())
            var soundUri: Uri? = getSoundUri(mContext!!, pushNotification!!.sound)
            // Falls back to the default notification ringtone; on API 26+ the channel's sound
            // applies instead of this one.
            if (soundUri == null) {
                soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            }
            mBuilder!!.setSound(soundUri)
            if (null != mNotificationInitializedCallback) {
                // Hand the builder over instead of posting it
                mNotificationInitializedCallback!!.onInitialized(mBuilder!!)
                return
            }

            //its not of high priority, don't' show notification
            if (collapseExistingNotifications(true)) {
                return
            }

            // Posting under the class id replaces any earlier notification of the same class.
            notificationManagerCompat!!.notify(
                getNotificationId(pushNotification!!.notifClass),
                this.mBuilder!!.build()
            )
            getRichNotificationCallback().onNotificationShown()
        } catch (e: Exception) {
            try {
                L.setCrashlyticsKey("PN", pushNotification.toString())
            } catch (e1: Exception) {
                // ignore
            }
            L.logThrowable(e)
        }
    }

    fun sendEvent(status: NotificationCappingStatus.NotificationStatus?) {
        dispatchEvent(pushNotification, status)
    }

    fun setNotificationInitializedCallback(callback: NotificationInitializedCallback?) {
        mNotificationInitializedCallback = callback
    }

    fun setPushNotification(pushNotification: MyntraNotification) {
        this.pushNotification = pushNotification
    }

    /**
     * Builds the click intent for the body or a button. It starts from the deep-link intent, or
     * from a plain ReactActivity intent when building that throws. It adds referer, class id,
     * query, timer flag, in-app data, ids, payload and the clicked title.
     */
    fun createPendingIntent(mTitle: String?, mQuery: String?): PendingIntent? {
        var intent: Intent
        try {
            intent = createDeepLinkIntent(mQuery)
        } catch (e: Exception) {
            try {
                L.setCrashlyticsKey("PN", pushNotification.toString())
                L.logInfo("Malformed Query :: $mQuery")
            } catch (ignored1: Exception) {
            }

            L.logThrowable(e)
            intent = Intent(
                MyntraApplication.getAppContext(),
                ReactActivity::class.java
            )
        }
        try {
            var refererDeeplink: String? = mQuery
            try {
                val uri = Uri.parse(mQuery)
                refererDeeplink = MYNRefererHelper.buildRefererUrl(javaClass, uri.path, mQuery)
            } catch (e: Exception) {
                L.logThrowable(e)
            }

            intent.putExtra("Referer", refererDeeplink)

            // NOTIFICATION_CLASS carries the numeric id from getNotificationId, not the class
            // name.
            intent.putExtra(
                NOTIFICATION_CLASS,
                getNotificationId(
                    pushNotification!!.notifClass
                )
            )
            intent.putExtra(
                NOTIFICATION_QUERY,
                pushNotification!!.query
            )
            intent.putExtra(
                IS_TIMER_NOTIFICATION,
                pushNotification!!.timer != null
            )
            if (pushNotification!!.hasInApp()) {
                intent.putExtra(
                    "inAppNotificationType",
                    pushNotification!!.inApp.type
                )
                intent.putExtra("inAppNotificationMeta", pushNotification!!.inApp.meta)
            }

            intent.putExtra(NOTIFICATION_ID, pushNotification!!.notificationId)
            intent.putExtra(
                "masterNotificationId",
                pushNotification!!.masterNotificationId
            )
            intent.putExtra("notificationObject", pushNotification)
            intent.putExtra("clickedActionTitle", mTitle)
        } catch (e: Exception) {
            L.logThrowable(e)
        }

        // Request code 2 + startTime / 10000, e.g. startTime 120,000 gives 14. Pull-based pushes
        // use FLAG_CANCEL_CURRENT and others FLAG_ONE_SHOT, so a non-pull click intent can be sent
        // only once.
        if (pushNotification!!.pullBased) {
            return PendingIntent.getActivity(
                mContext, (QUERY_PENDING_INTENT_REQ_CODE +
                        (pushNotification!!.startTime / 10000L).toInt()), intent,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_CANCEL_CURRENT else PendingIntent.FLAG_CANCEL_CURRENT
            )
        } else {
            return PendingIntent.getActivity(
                mContext, (QUERY_PENDING_INTENT_REQ_CODE +
                        (pushNotification!!.startTime / 10000L).toInt()), intent,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_ONE_SHOT else PendingIntent.FLAG_ONE_SHOT
            )
        }
    }

    /**
     * Color.parseColor takes "#RRGGBB", "#AARRGGBB" or a color name, so "#FF0000" gives
     * 0xFFFF0000; an unparsable value keeps the watermelon resource color.
     */
    fun getActionColor(): Int {
        var actionColor = ContextCompat.getColor(mContext!!, R.color.watermelon)

        if (!TextUtils.isEmpty(pushNotification!!.actionColor)) {
            try {
                actionColor = Color.parseColor((pushNotification!!.actionColor))
            } catch (ignored: IllegalArgumentException) {
                L.logThrowable(ignored)
            }
        }
        return actionColor
    }

    /**
     * Broadcasts to the dismissed receiver with the query and payload; the request code is 1 +
     * startTime / 10000, so startTime 50,000 gives 6.
     */
    fun createDismissIntent(): PendingIntent {
        val dismissIntent = Intent(mContext, MyntraNotificationDismissedReceiver::class.java)
        dismissIntent.putExtra("intent_notification_query", pushNotification!!.query)
        dismissIntent.putExtra("notificationObject", pushNotification)
        return PendingIntent.getBroadcast(
            mContext, DISMISS_PENDING_INTENT_REQ_CODE +
                    (pushNotification!!.startTime / 10000L).toInt(), dismissIntent,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_CANCEL_CURRENT else PendingIntent.FLAG_CANCEL_CURRENT
        )
    }

    /**
     * The same style name picks the renderer in onNotificationReceived and goes into the analytics
     * custom data.
     */
    fun getStyleType(): String {
        return pushNotification!!.getStyle()
    }

    /**
     * Maps a query to an activity intent. PLAY_STORE in any case gives the store intent, or
     * ReactActivity when there is none. Otherwise it returns a ReactActivity VIEW intent with the
     * URI as data. A null query makes Uri.parse throw, which createPendingIntent catches.
     */
    fun createDeepLinkIntent(mQuery: String?): Intent {

        if (mQuery.equals(PLAY_STORE, ignoreCase = true)) {
            var storeIntent = U.getPlayStoreIntent()
            storeIntent = storeIntent
                ?: Intent(
                    MyntraApplication.getAppContext(),
                    ReactActivity::class.java
                )
            return storeIntent
        }

        // Queued on every call with a current payload, including calls that only build a
        // PendingIntent before anything is clicked.
        if (null != pushNotification) {
            val notifEventData = PushNotificationEventData()
            notifEventData.mQuery = mQuery
            notifEventData.setPushNotificationObject(
                Gson().toJsonTree(pushNotification)
                    .asJsonObject
            )
            if (!TextUtils.isEmpty(pushNotification!!.notificationId)) {
                notifEventData.setNotificationId(
                    pushNotification!!.notificationId
                )
            }
            if (!TextUtils.isEmpty(pushNotification!!.masterNotificationId)) {
                notifEventData.setNotificationMasterId(pushNotification!!.masterNotificationId)
            }
            ExternalEventQueue.getInstance().enqueue(notifEventData)
        }

        val uri = Uri.parse(mQuery)

        val referrer = Referrer()
        referrer.widgetType = "deep-link"
        val params = Bundle()
        params.putSerializable("_referrer_", referrer)

        val rnIntent: Intent?

        rnIntent = Intent(
            MyntraApplication.getAppContext(),
            ReactActivity::class.java
        )

        rnIntent.putExtra("_referrer_", referrer)
        rnIntent.putExtra("push-notification", true)
        rnIntent.putExtra("K_URL", uri.path)
        rnIntent.putExtra(
            "FULL_URL",
            MyntraResourceMatcher.toHttpUrl(uri)
        )
        // Checks the first path segment: "/shop/men" splits to ["", "shop", "men"], so "shop" is
        // looked up in urlByPasses; a path such as "/" leaves too few tokens and the extra is not
        // set.
        if (CollectionUtils.isNotEmpty(Configurator.getInstance().urlByPasses) && !TextUtils.isEmpty(
                uri.path
            )
        ) {
            val tokens: Array<String> =
                uri.path!!.split("/".toRegex()).dropLastWhile { it.isEmpty() }
                    .toTypedArray()
            if (tokens.size > 1) {
                rnIntent.putExtra(
                    "IS_BYPASS_URL",
                    Configurator.getInstance().urlByPasses
                        .contains(tokens[1])
                )
            }
        }

        // The format extra is the companion value at build time, shared across instances.
        if (pushNotification != null) {
            val notificationId: String? = pushNotification!!.notificationId
            if (notificationId != null) {
                rnIntent.putExtra("notificationId", notificationId)
                rnIntent.putExtra("notif_format", notificationFormat)
                rnIntent.putExtra("notificationObject", pushNotification)
            }
        }

        rnIntent.data = uri
        rnIntent.action = Intent.ACTION_VIEW
        return rnIntent
    }

    /**
     * Returns the payload channel only on API 26+ and only when that channel already exists on the
     * device; otherwise it returns the SALES name, which the last branch of ensureChannel creates
     * when missing.
     */
    fun getChannelId(mPushNotification: MyntraNotification): String {
        var channelId: String = NotificationCappingStatus.NotificationChannel.SALES.name
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
            && !TextUtils.isEmpty(mPushNotification.channelId)) {
            val notificationManager = mContext!!.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
            if (notificationManager != null && null != notificationManager.getNotificationChannel(mPushNotification.channelId)) {
                channelId = mPushNotification.channelId
            }
        }
        return channelId
    }

    /**
     * Registers the channel this push needs before rendering. Timer pushes always get a channel,
     * their own or the fixed countdown one, even past the cap. Other pushes create the payload
     * channel or a configured one only while under MAX_NOTIFICATION_CHANNEL; otherwise SALES is
     * made to exist.
     */
    fun ensureChannel(mPushNotification: MyntraNotification) {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return
        }

        val notificationManager = this.mContext!!.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager? ?: return

        // Example: with a cap of 10 and 10 channels registered, canCreate is false, and only timer
        // channels or SALES can still be created.
        val canCreate = notificationManager.notificationChannels.size < Configurator.getInstance()
            .notificationConfig.MAX_NOTIFICATION_CHANNEL

        if (mPushNotification.timer != null) {
            if (TextUtils.isEmpty(mPushNotification.channelId)
                || TextUtils.isEmpty(mPushNotification.channelName)
                || TextUtils.isEmpty(mPushNotification.channelDescription)
            ) {
                // The -1 importance becomes IMPORTANCE_DEFAULT in createChannel.
                createChannel(
                    notificationManager,
                    "myn_countdown_timer",
                    "Timers", "Countdown notifications",
                    null, -1
                )
            } else {
                createChannel(
                    notificationManager,
                    mPushNotification.channelId,
                    mPushNotification.channelName,
                    mPushNotification.channelDescription,
                    mPushNotification.sound,
                    mPushNotification.getNotificationPriority()
                )
            }
        } else if (canCreate && !TextUtils.isEmpty(mPushNotification.channelId) && !TextUtils.isEmpty(
                mPushNotification.channelName
            ) && !TextUtils.isEmpty(mPushNotification.channelDescription)
        ) {
            createChannel(
                notificationManager,
                mPushNotification.channelId,
                mPushNotification.channelName,
                mPushNotification.channelDescription,
                mPushNotification.sound,
                mPushNotification.getNotificationPriority()
            )
        } else {
            // A payload without full channel details can still name a channel id that the
            // configuration describes; its name, description, sound and priority then come from
            // the configuration.
            if (canCreate && Configurator.getInstance()
                    .notificationConfig
                    .findChannelConfig(mPushNotification.channelId) != null
            ) {
                val channelConfig: NotificationConfig.ChannelConfig = Configurator.getInstance()
                    .notificationConfig
                    .findChannelConfig(mPushNotification.channelId)

                createChannel(
                    notificationManager,
                    channelConfig.channelId,
                    channelConfig.channelName,
                    channelConfig.channelDescription,
                    channelConfig.sound,
                    channelConfig.priority
                )
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    && notificationManager.getNotificationChannel(NotificationCappingStatus.NotificationChannel.SALES.name) == null
                ) {

                    createChannel(
                        notificationManager,
                        NotificationCappingStatus.NotificationChannel.SALES.name,
                        NotificationCappingStatus.NotificationChannel.SALES.channelName,
                        NotificationCappingStatus.NotificationChannel.SALES.channelDescription,
                        null, 0
                    )
                }
            }
        }
    }

    /**
     * Creates or refreshes a channel with badges on and an optional custom sound. Calling
     * createNotificationChannel with an existing id only updates its name and description, so the
     * importance and sound set here take effect only for a new channel.
     */
    fun createChannel(
        notificationManager: NotificationManager,
        channelId: String?,
        channelName: String?,
        channelDescription: String?,
        channelSound: String?,
        importance: Int
    ) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            var importance = importance
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Priorities 0 and 1 map to importance 3 and 4, anything else to the default
                if (importance < 2 && importance >= 0) {
                    importance += 3
                } else {
                    importance = NotificationManager.IMPORTANCE_DEFAULT
                }
            }

            val mChannel = NotificationChannel(channelId, channelName, importance)
            mChannel.description = channelDescription
            mChannel.setShowBadge(true)

            // Without a resolvable sound the channel keeps the system default notification sound.
            val soundUri: Uri? = getSoundUri(mContext!!, channelSound)
            if(soundUri != null) {
                mChannel.setSound(
                    soundUri,
                    AudioAttributes.Builder().setContentType(
                        AudioAttributes.CONTENT_TYPE_SONIFICATION
                    ).setUsage(AudioAttributes.USAGE_NOTIFICATION).build()
                )
            }

            notificationManager.createNotificationChannel(mChannel)
        }
    }

    /**
     * Lets callers mark the next basic or big-text build as a fallback, so notificationFormat is
     * kept as it is.
     */
    fun markAsFallback() {
        isFallback = true
    }

    /**
     * Keeps its own payload and status references, taken at dispatch time, so a later payload on
     * the manager does not change which notification this event describes.
     */
    inner class NotificationEventRunnable(
        private val pushNotification: MyntraNotification?, private val notificationStatus: NotificationCappingStatus.NotificationStatus?
    ) :
        Runnable {

        override fun run() {
            trackPushNotificationEvent(
                this@MyntraNotificationManager,
                pushNotification,
                notificationStatus
            )
        }
    }

    /**
     * Keeps the payload and action data taken when dispatchActionEvent ran, for the same reason as
     * NotificationEventRunnable.
     */
    inner class NotificationActionEventRunnable(private val pushNotification: MyntraNotification?,
                                                private val eventData: HashMap<*, *>) : Runnable {
        override fun run() {
            trackNotificationActionEvent(this@MyntraNotificationManager, pushNotification, eventData)
        }
    }
}
