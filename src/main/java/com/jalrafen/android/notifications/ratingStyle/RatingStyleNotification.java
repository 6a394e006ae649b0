/*
 * Builds and posts one rating notification with a custom layout of five tappable stars, a product
 * image and, optionally, an inline reply field. getInstance creates one shared instance bound to
 * the first context. Callers fill its public fields (feedback, title, message, image URL, query,
 * uidx, channel, callback) and call show(), whose download callback stores the image and calls
 * showNotification. Star taps, the reply and the body tap are sent as broadcasts to
 * CustomNotificationEventReceiver. submitRating, submitReview and handleFailure redraw or replace
 * the notification, send requests to the ratings and reviews services when the uidx matches the
 * stored one, and report analytics events. The instance is its own service callback, and clear()
 * resets its per-notification fields and cancels the posted notification.
 */
package com.jalrafen.android.notifications.ratingStyle;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.RemoteInput;
import androidx.core.content.ContextCompat;

import com.facebook.imagepipeline.common.Priority;
import com.google.gson.Gson;
import com.jalrafen.android.R;
import com.jalrafen.android.commons.utils.SharedPreferenceHelper;
import com.jalrafen.android.fresco.MYNImageUtils;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.notifications.interfaces.IRichNotificationCallback;
import com.jalrafen.android.notifications.model.MyntraNotification;
import com.jalrafen.android.notifications.model.NotificationFeedback;
import com.jalrafen.android.notifications.receivers.CustomNotificationEventReceiver;
import com.jalrafen.mynaco.builders.resultset.CustomData;
import com.jalrafen.retail.sdk.model.RatingsRequest;
import com.jalrafen.retail.sdk.model.ReviewsRequest;
import com.jalrafen.retail.sdk.service.RatingsService;
import com.jalrafen.retail.sdk.service.ReviewsService;
import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.exception.MyntraException;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Class to Handle Rating Style notifications
 */
public class RatingStyleNotification implements ServiceCallback {
	/**
	 * Broadcast actions and extra keys used on CustomNotificationEventReceiver intents; each star
	 * has its own action, so the five star PendingIntents stay distinct.
	 */
	public final static String REVIEW_SENT = "REVIEW_SENT";
	public final static String OTHER_REGION_CLICKED = "OTHER_REGION_CLICKED";
	public final static String ONE_STAR_RATING = "ONE_STAR_RATING";
	public final static String TWO_STAR_RATING = "TWO_STAR_RATING";
	public final static String THREE_STAR_RATING = "THREE_STAR_RATING";
	public final static String FOUR_STAR_RATING = "FOUR_STAR_RATING";
	public final static String FIVE_STAR_RATING = "FIVE_STAR_RATING";
	public final static String RATING_VALUE = "RATING_VALUE";
	public final static String UIDX = "UIDX";
	public final static String QUERY = "QUERY";
	public final static String STYLE_ID = "STYLE_ID";
	private final static String PREF_NAME = "com.jalrafen.sharedpreferences";
	public final static String TAG = "RatingStyleNotification";
	public final static String KEY_REPLY = "key_reply";
	public final static int RATING_STAR_COUNT = 5;
	/**
	 * PendingIntent request codes: star buttons and the body tap share 1 and differ only by
	 * action, while the reply uses 2.
	 */
	private final static int EVENT_OTHER_REGION_CLICKED = 1;
	private final static int EVENT_STAR_CLICKED = 1;
	private final static int EVENT_REVIEW_SENT = 2;
	/**
	 * Launcher bitmap shared across uses, decoded in getInstance and again in showNotification if
	 * still null; it fills in for a missing large icon or image placeholder.
	 */
	private static Bitmap appIcon;
	/**
	 * The one shared instance that getInstance returns.
	 */
	private static RatingStyleNotification ratingStyleNotification;
	/**
	 * notification ui
	 */
	public RemoteViews ratingStyleRemoteView;
	public Notification notification;
	public Context context;
	public String notificationClass;
	public String channelId;
	public NotificationFeedback notificationFeedback;
	/**
	 * Used for posting, for cancelling and for the RATING_NOTIFICATION_ID preference, so each
	 * repost replaces the previous rating notification.
	 */
	public int notificationId = MyntraNotification.NotificationClass.RATING.ordinal();
	public IRichNotificationCallback iRichNotificationCallback;
	public int notificationPriority = NotificationCompat.PRIORITY_DEFAULT;
	public int notifColor;
	public String uidx, title, message, imageUrl, query;
	public PendingIntent deleteIntent;
	public RatingsService ratingsService;
	public ReviewsService reviewsService;
	public RatingsRequest ratingsRequest;
	/**
	 * Product image set by the download callback; clear() does not reset it, so a later
	 * notification keeps it until a new image is stored.
	 */
	Bitmap imageBitmap;
	private Bitmap largeIcon, placeHolderImage, imagePlaceholder;
	private String subText;

	private RatingStyleNotification(Context context) {
		this.context = context;
	}

	/**
	 * The context given on the first call is kept for the instance's lifetime; contexts passed on
	 * later calls are ignored.
	 */
	public static RatingStyleNotification getInstance(Context context) {
		if (ratingStyleNotification == null) {
			ratingStyleNotification = new RatingStyleNotification(context);
			appIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
		}
		return ratingStyleNotification;
	}

	/**
	 * Decode errors are swallowed and leave largeIcon unchanged; returns this for chaining, and a
	 * null icon falls back to appIcon in showNotification.
	 */
	public final RatingStyleNotification loadLargeIcon() {
		try {
			largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
		} catch (Exception e) {
		}
		return this;
	}

	/**
	 * On failure placeHolderImage becomes null; returns this for chaining.
	 */
	public final RatingStyleNotification loadPlaceholder() {
		try {
			placeHolderImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.pdp_loader);
		} catch (Exception e) {
			placeHolderImage = null;
		}
		return this;
	}

	public final void clear() {
		// Without feedback the call does nothing, not even cancelling the posted notification.
		if (this.notificationFeedback == null) {
			return;
		}
		if (this.imageUrl != null) {
			MYNImageUtils.evictImage(this.imageUrl);
			this.imageUrl = null;
		}
		// Only these fields are reset; imageBitmap, query, channels and the callback stay for the
		// next use of the shared instance.
		this.largeIcon = null;
		this.imagePlaceholder = null;
		this.notificationFeedback = null;
		this.uidx = null;
		this.title = null;
		this.subText = null;
		this.message = null;
		// A failure while cancelling is ignored.
		try {
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.cancel(this.notificationId);
		} catch (Exception e) {
		}
	}

	/**
	 * Builds the broadcast for one star: the action names the star, and the extras carry the
	 * rating, the uidx and, when present, the style id as an int.
	 */
	private PendingIntent createRatingIntent(int rating, String ratingType) {
		Intent intent = new Intent(context, CustomNotificationEventReceiver.class);
		intent.setAction(ratingType);
		Bundle bundle = new Bundle();
		bundle.putInt(RATING_VALUE, rating);
		bundle.putString(UIDX, uidx);
		if (notificationFeedback != null && notificationFeedback.lgpFeedback != null && StringUtils.isNotEmpty(notificationFeedback.lgpFeedback.styleId)) {
			// The style id must be numeric, because Integer.parseInt throws otherwise, and that
			// exception leaves showNotification before anything is posted.
			bundle.putInt(STYLE_ID, Integer.parseInt(notificationFeedback.lgpFeedback.styleId));
		}
		intent.putExtras(bundle);
		// PendingIntents match on request code and intent action, not on extras.
		// FLAG_UPDATE_CURRENT therefore refreshes an earlier star intent's extras, while the five
		// distinct actions keep the stars apart.
		return PendingIntent.getBroadcast(
				context,
				EVENT_OTHER_REGION_CLICKED,
				intent,
				PendingIntent.FLAG_UPDATE_CURRENT
		);
	}

	/**
	 * Needs notificationFeedback to be set, otherwise it returns without posting. With
	 * needInLineReply the layout becomes the collapsed view and a reply action is added; otherwise
	 * the layout is only the expanded view.
	 */
	public final void showNotification(RemoteViews ratingStyleRemoteView, boolean needInLineReply) {

		if (notificationFeedback == null) {
			return;
		}

		if (appIcon == null) {
			appIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
		}

		// Missing icons fall back to the launcher bitmap.
		if (largeIcon == null) {
			largeIcon = appIcon;
		}

		if (imagePlaceholder == null) {
			imagePlaceholder = appIcon;
		}

		// Only the field is drawn: a non-null argument merely stops a fresh layout from being
		// built. A caller must therefore store its view in ratingStyleRemoteView first, as
		// submitRating does.
		if (ratingStyleRemoteView == null) {
			this.ratingStyleRemoteView = new RemoteViews(context.getApplicationContext().getPackageName(), R.layout.rating_notification_layout);

		}

		// A fresh layout shows its default image until the download has set imageBitmap.
		if (imageBitmap != null) {
			this.ratingStyleRemoteView.setImageViewBitmap(R.id.ivProductImage, imageBitmap);
		}
		this.ratingStyleRemoteView.setTextViewText(R.id.tvRatingTitle, Html.fromHtml(title));
		this.ratingStyleRemoteView.setTextViewText(R.id.tvRatingDescription, Html.fromHtml(message));

		// Each star gets its own broadcast carrying its rating; for example, the third star sends
		// rating 3 with action THREE_STAR_RATING.
		this.ratingStyleRemoteView.setOnClickPendingIntent(R.id.ivStarOne, createRatingIntent(1, ONE_STAR_RATING));
		this.ratingStyleRemoteView.setOnClickPendingIntent(R.id.ivStarTwo, createRatingIntent(2, TWO_STAR_RATING));
		this.ratingStyleRemoteView.setOnClickPendingIntent(R.id.ivStarThree, createRatingIntent(3, THREE_STAR_RATING));
		this.ratingStyleRemoteView.setOnClickPendingIntent(R.id.ivStarFour, createRatingIntent(4, FOUR_STAR_RATING));
		this.ratingStyleRemoteView.setOnClickPendingIntent(R.id.ivStarFive, createRatingIntent(5, FIVE_STAR_RATING));


		// The channel passed here is notificationClass, so notificationClass must be set before
		// this call.
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, notificationClass);
		builder.setContentTitle(Html.fromHtml(title))
				.setContentText(Html.fromHtml(message))
				.setSmallIcon(R.drawable.ic_push_notification);
		builder.setAutoCancel(true);
		// setChannelId replaces the channel given to the builder constructor, so channelId is the
		// one that takes effect on Android versions that use channels.
		builder.setChannelId(channelId)
				.setDeleteIntent(deleteIntent);
		builder.setLargeIcon(largeIcon);
		// Reposting under the same id, as a star tap does, updates the notification without
		// alerting again.
		builder.setOnlyAlertOnce(true);
		builder.setShowWhen(true);
		builder.setPriority(notificationPriority);
		builder.setColor(notifColor);

		// Text the user types is attached to the reply broadcast under KEY_REPLY; the style id
		// goes here as a String, unlike the int that star intents carry.
		if (needInLineReply) {
			String replyLabel = context.getString(R.string.reply_label);
			RemoteInput remoteInput = new RemoteInput.Builder(KEY_REPLY)
					.setLabel(replyLabel)
					.build();
			Intent replyIntent = new Intent(context, CustomNotificationEventReceiver.class);
			replyIntent.setAction(REVIEW_SENT);
			Bundle reviewTextBundle = new Bundle();
			if (notificationFeedback != null && notificationFeedback.lgpFeedback != null && StringUtils.isNotEmpty(notificationFeedback.lgpFeedback.styleId)) {
				reviewTextBundle.putString(STYLE_ID, notificationFeedback.lgpFeedback.styleId);
			}
			replyIntent.putExtras(reviewTextBundle);
			PendingIntent replyPendingIntent = PendingIntent.getBroadcast(
					context,
					EVENT_REVIEW_SENT,
					replyIntent,
					PendingIntent.FLAG_UPDATE_CURRENT
			);
			NotificationCompat.Action actionSubmitReview = new NotificationCompat.Action.Builder(0, context.getString(R.string.reply_label), replyPendingIntent)
					.addRemoteInput(remoteInput)
					.setAllowGeneratedReplies(true)
					.build();
			builder.addAction(actionSubmitReview);
			// In reply mode this colour replaces notifColor.
			builder.setColor(ContextCompat.getColor(context, R.color.blueberry_50));

			builder.setCustomContentView(this.ratingStyleRemoteView);
		} else {
			builder.setCustomBigContentView(this.ratingStyleRemoteView);
		}


		Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		builder.setSound(soundUri);
		Intent notificationIntent = new Intent(context, CustomNotificationEventReceiver.class);
		notificationIntent.setAction(OTHER_REGION_CLICKED);
		Bundle queryBundle = new Bundle();
		queryBundle.putString(QUERY, query);
		notificationIntent.putExtras(queryBundle);
		// The body-tap broadcast carries only the query; it shares request code 1 with the stars
		// but has its own action.
		PendingIntent onNotificationClick = PendingIntent.getBroadcast(
				context,
				EVENT_OTHER_REGION_CLICKED,
				notificationIntent,
				PendingIntent.FLAG_UPDATE_CURRENT
		);
		builder.setContentIntent(onNotificationClick);
		notification = builder.build();
		try {
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// With no manager the notification is not posted and its id is not stored; any
			// exception from posting is swallowed.
			if (notificationManager == null) {
				return;
			}
			notificationManager.notify(this.notificationId, notification);
			// Records the posted id; submitRating writes -1 here when it cancels without a
			// callback.
			SharedPreferenceHelper.putInt(PREF_NAME, "RATING_NOTIFICATION_ID", notificationId);
		} catch (Exception e) {

		}
	}

	/**
	 * Downloads the product image; RatingStyleNotification$1 then shows the notification or falls
	 * back.
	 */
	public final void show() {
		// imageUrl should be set before this call; nothing is posted until the download callback
		// calls showNotification.
		MYNImageUtils.prefetchBitmap(imageUrl, Priority.HIGH, context, new RatingStyleNotification$1(this));
	}

	/**
	 * A star tap: redraws the stars up to the rating, submits the rating when the uidx is the
	 * signed-in user's, and tracks the click. Without a callback the notification is cancelled and
	 * its stored id set to -1.
	 */
	public final void submitRating(int rating, int styleId, String uidx) {
		if (iRichNotificationCallback == null) {
			NotificationManager notificationManager = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.cancel(notificationId);
			SharedPreferenceHelper.putInt(PREF_NAME, "RATING_NOTIFICATION_ID", -1);
			return;
		}
		// A fresh layout per tap, so the star states do not carry over; a rating outside 1 to 5
		// leaves the layout's default images.
		ratingStyleRemoteView = new RemoteViews(context.getApplicationContext().getPackageName(), R.layout.rating_notification_layout);
		int[] stars = {R.id.ivStarOne, R.id.ivStarTwo, R.id.ivStarThree, R.id.ivStarFour, R.id.ivStarFive};
		// Example: rating 3 fills the stars at indices 0 to 2 and leaves the fourth and fifth
		// stars empty.
		if (rating >= 1 && rating <= RATING_STAR_COUNT) {
			for (int i = 0; i < stars.length; i++) {
				ratingStyleRemoteView.setImageViewResource(stars[i], i < rating ? R.drawable.rating_star_filled : R.drawable.rating_star_not_filled);
			}
		}
		// A display failure is ignored, so the rating is still submitted and tracked.
		try {
			showNotification(ratingStyleRemoteView, false);
		} catch (Exception ex) {
		}
		// Kept in the field so onError can persist it if submission fails; the timestamp is the
		// current time in milliseconds as a string.
		ratingsRequest = new RatingsRequest(uidx, styleId, rating, String.valueOf(System.currentTimeMillis()));
		String savedUidx = SharedPreferenceHelper.getString(PREF_NAME, "uidx", "");
		// The rating is submitted only for a non-empty uidx equal to the one stored under "uidx"
		// in preferences; otherwise only the redraw and the analytics event happen.
		if (StringUtils.isNotEmpty(uidx) && uidx.equals(savedUidx)) {
			if (ratingsService == null) {
				ratingsService = new RatingsService();
			}
			ratingsService.submitRating(ratingsRequest, this);
		}
		Map<String, Object> data = new HashMap<>(2);
		data.put("rating", rating);
		data.put("style_id", styleId);
		// Label example: rating 4 gives "&rating=4".
		iRichNotificationCallback.onRichData(buildAnalyticsEvent("notification rating click", "&rating=" + rating, "Rating from notification", data));
	}

	/**
	 * An inline review: confirms it in the tray, submits it when the stored uidx is the signed-in
	 * user's and text and style id are given, and tracks it.
	 */
	public final void submitReview(String reviewText, String styleIdReview) {
		// Posting under the same id replaces the rating notification with a plain confirmation
		// text.
		notification = new NotificationCompat.Builder(context, notificationClass)
				.setSmallIcon(android.R.drawable.stat_notify_chat)
				.setContentText(context.getString(R.string.review_recieved_confirmation))
				.setChannelId(channelId)
				.build();
		try {
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			if (notificationManager == null) {
				return;
			}
			notificationManager.notify(notificationId, notification);
		} catch (Exception ex) {
			L.logErrorWithContext(ex, "Review Notification error");
		}
		// The request carries only the text and the style id; the uidx check below uses the field,
		// because this method takes no uidx parameter.
		ReviewsRequest request = new ReviewsRequest(reviewText, styleIdReview);
		String savedUidx = SharedPreferenceHelper.getString(PREF_NAME, "uidx", "");
		// uidx, the text and the style id must all be non-empty, and uidx must match the stored
		// one.
		if (StringUtils.isNotEmpty(uidx) && StringUtils.isNotEmpty(reviewText) && StringUtils.isNotEmpty(styleIdReview) && uidx.equals(savedUidx)) {
			if (reviewsService == null) {
				reviewsService = new ReviewsService();
			}
			reviewsService.submitReview(request, this);
		}
		// Analytics are sent whether or not the review was submitted, but only when a callback is
		// set.
		Map<String, Object> data = new HashMap<>();
		data.put("style_id", styleIdReview);
		if (iRichNotificationCallback != null) {
			iRichNotificationCallback.onRichData(buildAnalyticsEvent("Submit Review", "Push Notification=", "Push Notification - Submit Review", data));
		}
	}

	/**
	 * A tap on the rest of the notification opens the query, then the notification is cleared.
	 */
	public final void handleFailure(String query) {
		// The callback receives the query with an empty second argument; any exception, including
		// one from clear(), is swallowed.
		try {
			if (iRichNotificationCallback != null) {
				iRichNotificationCallback.onRichAction(query, "");
			}
			clear();
		} catch (Exception ex) {
		}
	}

	/**
	 * Returns a new map with fixed category, custom, mapping and actionOnEntity values; userData
	 * may be null and is stored as given.
	 */
	public static Map<String, Object> buildAnalyticsEvent(String action, String eventLabel, String eventName, Map<String, Object> userData) {
		Map<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("eventName", eventName);
		hashMap.put("label", eventLabel);
		hashMap.put("category", "push notification");
		hashMap.put("action", action);
		hashMap.put("custom", new CustomData("RATINGS", null, null, null, null));
		hashMap.put("mapping", new CustomData("notification media type", null, null, null, null));
		hashMap.put("widget", null);
		hashMap.put("widgetItems", null);
		hashMap.put("actionOnEntity", "payload");
		hashMap.put("userData", userData);
		return hashMap;
	}

	@Override
	public void onSuccess(Object result) {
		// Both rating and review submissions report here; a success drops the pending rating
		// request.
		ratingsRequest = null;
	}

	@Override
	public final void onError(MyntraException myntraException) {
		// Only a pending rating request is saved, as JSON, with its try count reset to 0; a review
		// failure saves whatever rating request is still pending, or nothing if none is.
		if (ratingsRequest != null) {
			Gson gson = new Gson();
			SharedPreferenceHelper.putString(PREF_NAME, "RATING_REQUEST", gson.toJson(ratingsRequest));
			SharedPreferenceHelper.putInt(PREF_NAME, "MAX_RATING_REQUEST_TRY", 0);
		}
	}
}
