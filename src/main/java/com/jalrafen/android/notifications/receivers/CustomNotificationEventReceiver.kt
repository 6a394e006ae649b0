/*
 * Routes notification button and click broadcasts to the matching style handler, chosen by the
 * intent's action string. Each branch reads its own extras and hands them, or the whole Bundle, to
 * that style's singleton. Some branches create the singleton first and store it when none exists
 * yet, so later broadcasts reuse it. The GIF branch keeps the broadcast open with goAsync and does
 * its work on the background handler. The action-clicked branch tracks the conversation and then
 * starts a service.
 */
package com.jalrafen.android.notifications.receivers

import android.content.Context
import android.content.Intent
import android.os.Build

import androidx.core.app.RemoteInput

import com.jalrafen.android.BaseBroadcastReceiver
import com.jalrafen.android.commons.MYNSchedulars
import com.jalrafen.android.notifications.MyntraNotificationManager
import com.jalrafen.android.notifications.carouselStyle.CarouselData
import com.jalrafen.android.notifications.carouselStyle.CarouselStyleNotification
import com.jalrafen.android.notifications.carouselStyle.CarouselV2StyleNotification
import com.jalrafen.android.notifications.carouselStyle.CollapsedCarouselStyle
import com.jalrafen.android.notifications.gifStyle.GifData
import com.jalrafen.android.notifications.gifStyle.GifStyleNotification
import com.jalrafen.android.notifications.productStyle.ProductData
import com.jalrafen.android.notifications.productStyle.ProductStyleNotification
import com.jalrafen.android.notifications.quizStyle.QuizStyleNotification
import com.jalrafen.android.notifications.ratingStyle.RatingStyleNotification
import com.jalrafen.android.notifications.services.MyntraNotificationActionHandlerService
import com.jalrafen.android.notifications.timer.TimerV2StyleNotification

class CustomNotificationEventReceiver : BaseBroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)

        // Every branch reads extras, so an intent without a Bundle or without an action is dropped
        // before dispatch.
        val extras = intent.extras ?: return
        intent.action ?: return;
        // An action that matches no branch falls through the when and is ignored.
        when (intent.action) {

            "ONE_STAR_RATING",
            "TWO_STAR_RATING",
            "THREE_STAR_RATING",
            "FOUR_STAR_RATING",
            "FIVE_STAR_RATING" -> {
                // The five rating actions share one branch, and the score comes from RATING_VALUE
                // rather than from the action name; Bundle.getInt gives 0 when the key is absent.
                val ratingValue = extras.getInt("RATING_VALUE")
                val styleId = extras.getInt("STYLE_ID")
                val uIdx = extras.getString("UIDX")
                RatingStyleNotification.getInstance(context).submitRating(ratingValue, styleId, uIdx)
                // The notification is shown again only on API 24 (Android 7.0) and higher; on
                // older versions the rating is submitted and nothing else happens.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    RatingStyleNotification.getInstance(context).showNotification(null,true)
                }
            }



            "REVIEW_SENT" -> {
                val styleId = extras.getString("STYLE_ID")
                // The review is submitted only when the inline reply holds text under "key_reply";
                // otherwise the broadcast does nothing.
                val remoteInput = RemoteInput.getResultsFromIntent(intent)
                if (remoteInput != null && remoteInput.getCharSequence("key_reply") != null) {
                    val review = remoteInput.getCharSequence("key_reply")!!.toString()
                    RatingStyleNotification.getInstance(context).submitReview(review, styleId)
                }
            }

            "com.jalrafen.android.COLLAPSED_CAROUSEL_NOTIFICATION_FIRED" -> {
                // The static field keeps one instance across broadcasts; the first
                // collapsed-carousel event creates and stores it.
                var collapsedCarouselStyle = CollapsedCarouselStyle.collapsedCarouselStyleNotificationInstance
                if (collapsedCarouselStyle == null) {
                    collapsedCarouselStyle = CollapsedCarouselStyle(context)
                    CollapsedCarouselStyle.collapsedCarouselStyleNotificationInstance = collapsedCarouselStyle
                }
                collapsedCarouselStyle.handleCarouselAction(extras);
            }

            "OTHER_REGION_CLICKED" -> {
                val query = extras.getString("QUERY")
                // QUERY may be null when the extra is missing, and it is passed on unchanged.
                RatingStyleNotification.getInstance(context).handleFailure(query)
            }

            "com.jalrafen.android.TIMER_V2_NOTIFICATION_FIRED" -> {
                // Same lazy pattern as the collapsed carousel, but through getInstance and
                // setInstance.
                var timerStyleNotification = TimerV2StyleNotification.getInstance()
                if (timerStyleNotification == null) {
                    timerStyleNotification = TimerV2StyleNotification(context)
                    TimerV2StyleNotification.setInstance(timerStyleNotification)
                }
                timerStyleNotification.cancelNotification(extras)
            }

            "com.jalrafen.android.CAROUSEL_NOTIFICATION_FIRED" -> {
                // A missing key gives 0, which fails the positive check below. For example,
                // CarouselItemClicked = 2 with CarouselData present calls handleCarouselAction(2,
                // data), while a missing index gives 0 and nothing happens.
                val carouselItemClicked = extras.getInt("CarouselItemClicked")
                val carouselItems = extras.getSerializable("CAROUSEL_SET_UP_KEY") as CarouselData?
                if (carouselItemClicked > 0 && carouselItems != null) {
                    CarouselStyleNotification.getInstance(context).handleCarouselAction(carouselItemClicked, carouselItems)
                }
            }

            "com.jalrafen.android.CAROUSEL_V2_NOTIFICATION_FIRED" -> {
                // The whole Bundle is passed on, and the handler reads the keys it needs.
                CarouselV2StyleNotification.getInstance(context).handleClickEvent(extras);
            }

            "com.jalrafen.android.GIF_NOTIFICATION_FIRED" -> {
                val gifItemClicked = extras.getInt("EVENT_GIF_ITEM_CLICKED_KEY")
                val gifItems = extras.getSerializable("GIF_SET_UP_KEY") as GifData?
                if (gifItemClicked > 0 && gifItems != null) {
                    // Playback waits 500 ms between frames, so it runs on the background thread and
                    // the broadcast is finished once the last frame is shown.
                    val pendingResult = goAsync()
                    MYNSchedulars.getBackgroundHandler().post {
                        // finish runs in finally, so the pending broadcast is closed even if
                        // handleAction throws.
                        try {
                            GifStyleNotification.getInstance(context).handleAction(gifItemClicked, gifItems)
                        } finally {
                            pendingResult.finish()
                        }
                    }
                }
            }

            "com.jalrafen.android.PRODUCT_NOTIFICATION_FIRED" -> {
                // Same rule as the carousel branch: the index must be above 0 and the ProductData
                // extra present.
                val productItemClicked = extras.getInt("ProductItemClicked")
                val productItems = extras.getSerializable("PRODUCT_SET_UP_KEY") as ProductData?
                if (productItemClicked > 0 && productItems != null) {
                    ProductStyleNotification.getInstance(context).handleAction(productItemClicked, productItems)
                }
            }

            "com.jalrafen.android.QUIZ_STYLE_NOTIFICATION_FIRED" -> {
                // getOrCreateInstance supplies the quiz handler when none exists, and the handler
                // reads the chosen option from the full Bundle.
                QuizStyleNotification.getOrCreateInstance(context).handleOptionClick(extras)
            }

            "com.jalrafen.android.NOTIFICATION_ACTION_CLICKED" -> {
                // The conversation is tracked before the service starts.
                MyntraNotificationManager.trackSahaConversation(extras.getString("NOTIFICATION_QUERY").orEmpty())
                // The service intent carries only "cancellable" and passes on none of the incoming
                // extras.
                val i = Intent(context, MyntraNotificationActionHandlerService::class.java)
                i.putExtra("cancellable", true)
                context.startService(i)
            }
        }
    }
}
