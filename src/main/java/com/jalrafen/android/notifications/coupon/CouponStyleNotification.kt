/*
 * Builds and posts a coupon-style notification with a custom layout, from values that callers
 * first store through the setters. showNotification reads that state, fills one RemoteViews used
 * for both the collapsed and expanded views, posts it under notifOrdinal, then informs the
 * callback. cancelNotification clears the content fields and removes the notification with the
 * same ordinal, so the ordinal should not change between the two calls. The companion keeps one
 * shared instance that other code can set and read statically.
 */
package com.jalrafen.android.notifications.coupon

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.media.RingtoneManager
import android.net.Uri
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import androidx.core.text.HtmlCompat
import com.jalrafen.android.R
import com.jalrafen.android.misc.L
import com.jalrafen.android.notifications.interfaces.IRichNotificationCallback
import com.jalrafen.android.notifications.model.Coupon

class CouponStyleNotification(private val context: Context) {

    private var query = ""
    private var sound: Uri? = null
    private var title = ""
    private var message = ""
    private var notifColor: Int = 0
    private var couponData: Coupon = Coupon()
    private var channelId = ""
    /**
     * Used as the notification ID by both notify and cancel. It stays 999 unless setNotifOrdinal
     * is called.
     */
    private var notifOrdinal = 999
    private var deleteIntent: PendingIntent? = null
    private var iRichNotificationCallback: IRichNotificationCallback? = null

    companion object {
        const val NOTIF_TAG = "CouponStyleNotification"
        /**
         * Only stored here, never created, so it stays null until someone calls the setter.
         */
        private var couponStyleNotificationInstance: CouponStyleNotification? = null

        fun getCouponStyleNotificationInstance(): CouponStyleNotification? {
            return couponStyleNotificationInstance
        }

        fun setCouponStyleNotificationInstance(_couponStyleNotificationInstance: CouponStyleNotification?) {
            couponStyleNotificationInstance = _couponStyleNotificationInstance
        }

        private const val COUPON_MAX_CHARACTERS = 12
    }

    /**
     * Only the content fields are reset. channelId, notifOrdinal, deleteIntent and the callback
     * keep their values for reuse, and a failure to cancel is logged rather than thrown.
     */
    fun cancelNotification() {
        query = ""
        sound = null
        title = ""
        message = ""
        notifColor = 0
        couponData = Coupon()
        try {
            (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(notifOrdinal)
        } catch (ex: Exception) {
            L.logError(ex.message)
        }
    }

    fun setMessage(message: String) {
        this.message = message
    }

    fun setTitle(title: String) {
        this.title = title
    }

    fun showNotification() {
        val contentView = RemoteViews(context.packageName, R.layout.coupon_notification_layout)
        var pendingIntent: PendingIntent? = null
        try {
            // With no callback, or if the callback throws, no click intent is attached and the
            // layout does nothing when tapped.
            pendingIntent = iRichNotificationCallback?.getPendingIntent(query)
        } catch (ex: Exception) {
            L.logError("CouponStyleNotification Unable to get pending intent")
        }
        if (pendingIntent != null) {
            contentView.setOnClickPendingIntent(R.id.layout_main, pendingIntent)
        }

        // Masking uiMode isolates the night bits. Only the title colour follows them: white in
        // dark mode, black otherwise.
        val currentNightMode = (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK)
        if (currentNightMode == Configuration.UI_MODE_NIGHT_YES) {
            contentView.setTextColor(R.id.title, Color.parseColor("#FFFFFF"))
        } else {
            contentView.setTextColor(R.id.title, Color.parseColor("#000000"))
        }

        // Title, message and texts are parsed as legacy-mode HTML, so markup in them is rendered
        // rather than shown literally.
        contentView.setTextViewText(R.id.title, HtmlCompat.fromHtml(title, HtmlCompat.FROM_HTML_MODE_LEGACY))
        contentView.setTextViewText(R.id.subTitle, HtmlCompat.fromHtml(message, HtmlCompat.FROM_HTML_MODE_LEGACY))
        contentView.setTextViewText(R.id.coupon_off_text, HtmlCompat.fromHtml(couponData.offText, HtmlCompat.FROM_HTML_MODE_LEGACY))

        // Long coupon texts are cut to COUPON_MAX_CHARACTERS and end in "..."
        var couponHeadingText: CharSequence = HtmlCompat.fromHtml(couponData.heading, HtmlCompat.FROM_HTML_MODE_LEGACY)
        // Length is measured after HTML parsing, so tags do not count. A 15-character heading
        // keeps its first 12 characters plus "..."; exactly 12 is kept whole. The string template
        // returns plain text, so truncated headings lose span styling.
        couponHeadingText = if (couponHeadingText.length > COUPON_MAX_CHARACTERS) "${couponHeadingText.subSequence(0, COUPON_MAX_CHARACTERS)}..." else couponHeadingText
        contentView.setTextViewText(R.id.coupon_heading, couponHeadingText)

        var couponCodeText: CharSequence = HtmlCompat.fromHtml(couponData.code, HtmlCompat.FROM_HTML_MODE_LEGACY)
        // Same 12-character limit as the heading, e.g. a 20-character code shows 12 characters
        // then "...".
        couponCodeText = if (couponCodeText.length > COUPON_MAX_CHARACTERS) "${couponCodeText.subSequence(0, COUPON_MAX_CHARACTERS)}..." else couponCodeText
        contentView.setTextViewText(R.id.coupon_subheading, couponCodeText)

        // channelId is an empty string if setChannelId was never given a non-null value.
        val notifBuilder = NotificationCompat.Builder(context, channelId)
        notifBuilder.setChannelId(channelId)
        notifBuilder.setSmallIcon(R.drawable.ic_push_notification)
        notifBuilder.setCustomContentView(contentView)
        notifBuilder.setCustomBigContentView(contentView)
        // Without a stored sound, the device's default notification sound is used.
        notifBuilder.setSound(sound ?: RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
        notifBuilder.setColor(notifColor)
        notifBuilder.setDeleteIntent(deleteIntent)
        notifBuilder.setStyle(NotificationCompat.DecoratedCustomViewStyle())
        // Tapping the notification dismisses it.
        notifBuilder.setAutoCancel(true)
        val notifObj = notifBuilder.build()

        try {
                (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).notify(notifOrdinal, notifObj)
                // Both callbacks run only if notify returns normally. If it throws, neither is
                // called and only the error is logged.
                iRichNotificationCallback?.onNotificationShown()
                iRichNotificationCallback?.trackReceived()
        } catch (ex: Exception) {
            L.logError(ex.message)
        }
    }

    /**
     * Like the other nullable setters, a null argument is ignored, so a stored value cannot be
     * cleared by passing null.
     */
    fun setChannelId(channelId: String?) {
        if (channelId != null){
            this.channelId = channelId
        }
    }

    fun setNotifColor(notifColor: Int) {
        this.notifColor = notifColor
    }

    fun setCouponData(couponData: Coupon?) {
        if (couponData != null){
            this.couponData = couponData
        }
    }

    fun setDeleteIntent(deleteIntent: PendingIntent?) {
        if (deleteIntent != null){
            this.deleteIntent = deleteIntent
        }
    }

    fun setRichNotificationCallback(iRichNotificationCallback: IRichNotificationCallback?) {
        if (iRichNotificationCallback != null){
            this.iRichNotificationCallback = iRichNotificationCallback
        }
    }

    fun setNotifOrdinal(notifOrdinal: Int) {
        this.notifOrdinal = notifOrdinal
    }

    /**
     * This query is the argument later passed to the callback's getPendingIntent.
     */
    fun setQuery(query: String?) {
        if (query != null){
            this.query = query
        }
    }

    fun setSound(sound: Uri?) {
        if(sound != null) {
            this.sound = sound
        }
    }
}
