/*
 * Started service that carries out a button tap on a rich notification. onStartCommand copies the
 * intent extras into fields. For any action other than login and coupon copy, it first posts an
 * indeterminate progress notification, as a foreground notification on API 26 and up. It then
 * dispatches on the action: coupon copy puts the code on the clipboard and broadcasts a click,
 * show_login posts a login prompt, and add_to_wishlist calls the wishlist API asynchronously and
 * reports success or failure. Every notification posted here uses the capping id of the
 * notification's class, so each replaces the previous one. A result notification's delete intent
 * restarts the service with CANCELLABLE, which only stops it.
 */
package com.jalrafen.android.notifications.services;

import android.app.PendingIntent;
import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.jalrafen.android.R;
import com.jalrafen.android.helpers.WishlistHelper;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.notifications.MyntraNotificationManager;
import com.jalrafen.android.notifications.model.MyntraNotification;
import com.jalrafen.android.notifications.model.NotificationActionData;
import com.jalrafen.android.notifications.notificationCapping.NotificationCappingStatus;
import com.jalrafen.android.notifications.receivers.CustomNotificationEventReceiver;
import com.jalrafen.mynaco.builders.resultset.CustomData;
import com.jalrafen.retail.sdk.model.collections.WishListActionRequestBody;
import com.jalrafen.retail.sdk.service.user.UserProfileManager;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

/**
 * handles notification action
 */

public class MyntraNotificationActionHandlerService extends Service {


  /**
   * Intent extra keys that onStartCommand reads; callers must send their values under these names.
   */
  public static final String ACTION = "action";

  public static final String CHANNEL_ID = "channelId";

  public static final String CANCELLABLE = "cancellable";

  public static final String SOUND_URI = "SOUND_URI";

  public static final String STYLE_ID = "styleId";

  public static final String ARTICLE_TYPE = "articleType";

  public static final String COUPON_CODE = "COUPON_CODE";

  /**
   * Broadcast action sent to CustomNotificationEventReceiver, both for coupon copy and for taps on
   * result notifications, with the target under NOTIFICATION_QUERY.
   */
  public static final String NOTIFICATION_ACTION_CLICKED =
      "com.jalrafen.android.NOTIFICATION_ACTION_CLICKED";


  /**
   * These fields hold the state of the latest start command. Each onStartCommand overwrites them,
   * and pending wishlist callbacks restore the values of their own request before reading them.
   */
  private NotificationCompat.Builder mBuilder;
  private NotificationManagerCompat notificationManagerCompat;
  private MyntraNotification notification;
  private Uri soundUri;
  private String action;
  private String channelId;
  private String styleId;
  private String articleType;
  private String couponCode;

  @Override
  public final void onCreate() {
    super.onCreate();
  }

  @Override
  public final int onStartCommand(Intent intent, int flags, int startId) {

    // CANCELLABLE is set by the delete intent from showActionNotification, so dismissing a result
    // notification lands here and ends the service.
    if (intent == null || intent.getExtras() == null || intent.getExtras()
        .getBoolean(CANCELLABLE, false)) {
      stopSelf();
      return Service.START_NOT_STICKY;
    }

    notificationManagerCompat = NotificationManagerCompat.from(this);

    notification = (MyntraNotification) intent.getSerializableExtra("notificationObject");
    action = intent.getStringExtra(ACTION);
    channelId = intent.getStringExtra(CHANNEL_ID);

    String soundUriText = intent.getStringExtra(SOUND_URI);
    soundUri = (soundUriText != null) ? Uri.parse(soundUriText) : null;
    styleId = intent.getStringExtra(STYLE_ID);
    articleType = intent.getStringExtra(ARTICLE_TYPE);
    couponCode = intent.getStringExtra(COUPON_CODE);

    final String title, text, bigText;

    // Only actions other than these two get a progress notification. For add_to_wishlist it stays
    // until the result notification replaces it under the same id.
    if (!TextUtils.equals(action, "show_login")
            && !TextUtils.equals(action, "copy_coupon_code")) {

      // The summary string becomes the content title, the body text the content text, and the
      // title string the sub text, the same mapping the result notifications use.
      title = NotificationActionData.getSummary("type_progress");
      text = NotificationActionData.getBodyText("type_progress");
      bigText = NotificationActionData.getTitle("type_progress");

      // setChannelId below overrides the notifClass channel passed here with the channelId extra.
      mBuilder = new NotificationCompat.Builder(this, notification.notifClass);

      //small icon
      mBuilder.setSmallIcon(R.drawable.ic_notification);

      mBuilder.setContentTitle(
          Html.fromHtml(title));
      mBuilder.setContentText(
          Html.fromHtml(text));

      mBuilder.setChannelId(channelId);

      // Not auto-cancelled, so tapping the progress notification leaves it in place.
      mBuilder.setAutoCancel(false);

      // Indeterminate, so the values 0 and 100 only shape an animated bar.
      mBuilder.setProgress(0, 100, true);

      // Updates posted under the same id stay silent after the first alert.
      mBuilder.setOnlyAlertOnce(true);

      mBuilder.setStyle(new NotificationCompat.BigTextStyle());

      mBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));

      // Falls back to the system default notification sound when no SOUND_URI extra was sent.
      Uri notifSoundUri = soundUri != null ? soundUri
          : RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
      mBuilder.setSound(notifSoundUri);

      // The id depends only on notifClass, so the result notification posted later under it
      // replaces this one.
      int id = NotificationCappingStatus.Companion
          .getNotificationId(notification.notifClass);

      // On API 26 and up the progress notification is posted through startForeground, making this
      // a foreground service; older versions post it as an ordinary notification.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

        // The sub text is set only below API 31, on both branches.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
          if(!TextUtils.isEmpty(bigText)) {
            mBuilder.setSubText(
                    Html.fromHtml(bigText));
          }
        }
        startForeground(id, mBuilder.build());
      } else {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
          if(!TextUtils.isEmpty(bigText)) {
            mBuilder.setSubText(
                    Html.fromHtml(bigText));
          }
        }
        notificationManagerCompat.notify(id, mBuilder.build());
      }
    }

    switch (action) {

      case "copy_coupon_code":

        // Copies the COUPON_CODE extra as plain text; no progress notification was shown for this
        // action.
        ClipboardManager clipboard = (ClipboardManager) getSystemService(
            Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Myntra Coupon Code", couponCode);
        clipboard.setPrimaryClip(clip);
        // The toast is posted to the main looper, so it shows after onStartCommand returns.
        new Handler(Looper.getMainLooper()).post(
            () -> Toast.makeText(this, "Coupon code copied", Toast.LENGTH_SHORT).show());

        // Uses the same action and extra key as createActionPendingIntent, with the original
        // notification's query as the target.
        Intent actionIntent = new Intent(this, CustomNotificationEventReceiver.class);

        actionIntent.setAction(NOTIFICATION_ACTION_CLICKED);
        Bundle bundle = new Bundle();
        bundle.putString("NOTIFICATION_QUERY", notification.query);
        actionIntent.putExtras(bundle);
        sendBroadcast(actionIntent);

        // trackNotificationAction appends this label to the notification query, so a query q and
        // code C yield the label q&code=C.
        trackNotificationAction("copy coupon code success",
                "&code=" + couponCode,
                "copy_coupon_code_success");

        // Removes the tapped notification, whose id comes from the same notifClass mapping.
        notificationManagerCompat.cancel(
            NotificationCappingStatus.Companion
                .getNotificationId(notification.notifClass));

        break;

      case "show_login":
        showActionNotification(
            NotificationActionData.getSummary("type_login"),
            NotificationActionData.getBodyText("type_login"),
            NotificationActionData.getTitle("type_login"),
            createActionPendingIntent(
                NotificationActionData.getActionUrl("type_login")));
        break;

      case "add_to_wishlist": {

        // Without a logged-in user, the wishlist call is skipped and the login prompt is shown
        // instead.
        if (UserProfileManager.getInstance().getUser() == null) {
          showActionNotification(
              NotificationActionData.getSummary("type_login"),
              NotificationActionData.getBodyText("type_login"),
              NotificationActionData.getTitle("type_login"),
              createActionPendingIntent(
                  NotificationActionData.getActionUrl("type_login")));
        } else {
          WishListActionRequestBody.Style styleRequest = new WishListActionRequestBody.Style.Builder()
                  .setStyleId(styleId).setArticleType(articleType).setSource(
                      "NOTIF_ATW_ACTION")
                  .build();

          Single addToWishListResponse = WishlistHelper.INSTANCE
               .updateWishlistStyles(styleRequest, false, Boolean.FALSE, null);

          // Only the fields the callbacks read are captured. action and couponCode are not, since
          // neither result path uses them.
          final MyntraNotification reqNotification = notification;
          final Uri reqSoundUri = soundUri;
          final String reqChannelId = channelId;
          final String reqStyleId = styleId;
          final String reqArticleType = articleType;

          // Callbacks are observed on the main thread, the same thread that runs onStartCommand.
          // Restoring the fields and reading them therefore cannot interleave with a newer start
          // command.
          addToWishListResponse.subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(response -> {

                restoreRequestState(reqNotification, reqSoundUri, reqChannelId, reqStyleId,
                    reqArticleType);
                notifyWishlistSuccess();

              }, e -> {
                restoreRequestState(reqNotification, reqSoundUri, reqChannelId, reqStyleId,
                    reqArticleType);
                notifyWishlistFailure((Throwable) e);
              });
        }
        break;
      }
      default:
        // An unrecognised action removes the foreground notification and ends the service.
        stopForeground(true);
        stopSelf();
        break;
    }

    // START_NOT_STICKY: the system does not restart the service with a null intent after killing
    // it.
    return Service.START_NOT_STICKY;
  }

  private void restoreRequestState(MyntraNotification reqNotification, Uri reqSoundUri,
      String reqChannelId, String reqStyleId, String reqArticleType) {
    notification = reqNotification;
    soundUri = reqSoundUri;
    channelId = reqChannelId;
    styleId = reqStyleId;
    articleType = reqArticleType;
  }

  /**
   * Shows the result notification of an action; tapping it fires the given pending intent and
   * dismissing it stops this service.
   */
  public final void showActionNotification(String title, String text, String bigText,
      PendingIntent pendingIntent) {

    // Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier delete intent, so only the
    // newest notification carries a live one. FLAG_IMMUTABLE is added from API 23, where it
    // exists.
    Intent intent = new Intent(this, MyntraNotificationActionHandlerService.class);
    intent.putExtra(CANCELLABLE, true);
    PendingIntent deletePendingIntent = PendingIntent
        .getService(this, 0, intent,
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ? PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE
                : PendingIntent.FLAG_CANCEL_CURRENT);

    mBuilder = new NotificationCompat.Builder(this, notification.notifClass);

    //small icon
    mBuilder.setSmallIcon(R.drawable.ic_notification);
    mBuilder.setContentTitle(Html.fromHtml(title));
    mBuilder.setContentText(Html.fromHtml(text));
    mBuilder.setChannelId(channelId);
    mBuilder.setOnlyAlertOnce(true);
    // Auto-cancel, unlike the progress notification, so tapping the result also removes it.
    mBuilder.setAutoCancel(true);

    mBuilder.setStyle(new NotificationCompat.BigTextStyle());
    mBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));

    mBuilder.setDeleteIntent(deletePendingIntent);

    mBuilder.setContentIntent(pendingIntent);

    Uri notifSoundUri = soundUri != null ? soundUri
        : RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
    mBuilder.setSound(notifSoundUri);

    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
      if(!TextUtils.isEmpty(bigText)) {
        mBuilder.setSubText(
                Html.fromHtml(bigText));
      }
    }

    // Same id as the progress notification, so this result replaces it in place.
    int id = NotificationCappingStatus.Companion
        .getNotificationId(notification.notifClass);

    notificationManagerCompat.notify(id, mBuilder.build());

    // Leaves foreground state but keeps the notification visible; the service keeps running until
    // the delete intent or a failure stops it.
    stopForeground(false);
  }

  public final void notifyWishlistSuccess() {

    String title = NotificationActionData.getSummary("type_success");

    String text = NotificationActionData.getBodyText("type_success");
    String bigText = NotificationActionData.getTitle("type_success");
    PendingIntent pendingIntent = createActionPendingIntent(
        NotificationActionData.getActionUrl("type_success"));

    // The success summary serves as a format string, filled with this request's article type.
    this.showActionNotification(String.format(title, articleType), text, bigText,
        pendingIntent);

    String category = "add to wishlist success";

    // Worked example: styleId 42 gives "&styleId=42", appended to the notification query when
    // tracked.
    String label = "&styleId=" + styleId;

    String eventName = "rich_notification_add_to_wishlist_success";

    this.trackNotificationAction(category, label, eventName);
  }

  public final void notifyWishlistFailure(Throwable throwable) {

    String title = NotificationActionData.getSummary("type_failure");
    String text = NotificationActionData.getBodyText("type_failure");

    String bigText = NotificationActionData.getTitle("type_failure");
    // The failure action URL is a format string that takes the style id, so the tap can target the
    // item that failed.
    PendingIntent pendingIntent = createActionPendingIntent(
        String.format(
                NotificationActionData.getActionUrl("type_failure"),
            this.styleId));

    this.showActionNotification(title, text, bigText, pendingIntent);

    String category = "add to wishlist failed";

    String label = "&styleId=" + styleId;

    String eventName = "rich_notification_add_to_wishlist_failed";

    this.trackNotificationAction(category, label, eventName);

    // Unlike the success path, failure ends the service right after posting. A later dismissal
    // starts it again only to stop it.
    this.stopForeground(false);

    this.stopSelf();

    L.logErrorWithMessage("Error in markProductAsWishlisted", throwable);
  }

  public final PendingIntent createActionPendingIntent(String query) {
    Intent successIntent = new Intent(this, CustomNotificationEventReceiver.class);

    successIntent.setAction(NOTIFICATION_ACTION_CLICKED);
    Bundle successIntentBundle = new Bundle();
    successIntentBundle.putString("NOTIFICATION_QUERY", query);

    successIntent.putExtras(successIntentBundle);

    // Intents that differ only in extras count as equal, so with request code 0 every call returns
    // the same PendingIntent. FLAG_UPDATE_CURRENT replaces its query, meaning all result
    // notifications still showing fire the most recent query.
    return PendingIntent.getBroadcast(this, 0, successIntent,
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE |
            PendingIntent.FLAG_UPDATE_CURRENT :
            PendingIntent.FLAG_UPDATE_CURRENT);

  }

  public final void trackNotificationAction(String category, String label, String eventName) {

    HashMap<String, Object> trackingData = new HashMap<>();

    trackingData.put("eventName", eventName);

    // The label passed in is appended to the notification query, giving a label such as
    // q&styleId=42.
    trackingData.put("label", notification.query + label);

    trackingData.put("category", "Push Notification");

    trackingData.put("action", category);

    // The custom slot is an all-null CustomData, while the mapping slot names only the action
    // type.
    trackingData.put("custom", new CustomData(null, null, null, null, null));

    trackingData.put("mapping",
        new CustomData("notification action type", null, null, null, null));

    trackingData.put("widget", null);

    trackingData.put("widgetItems", null);

    // A new manager is created for each event and passed the current notification field, which the
    // wishlist callbacks restore beforehand.
    MyntraNotificationManager myntraNotificationManager = new MyntraNotificationManager(this);

    myntraNotificationManager.dispatchActionEvent(notification, trackingData);
  }

  /**
   * The service is only started, never bound, so no binder is returned.
   */
  @Override
  public final IBinder onBind(Intent intent) {
    return null;
  }

  @Override
  public final void onDestroy() {
    super.onDestroy();
  }

}
