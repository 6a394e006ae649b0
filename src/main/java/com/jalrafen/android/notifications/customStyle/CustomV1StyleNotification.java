/*
 * Builds and posts a rich notification whose collapsed and expanded bodies are custom RemoteViews,
 * optionally carrying a downloaded image and a background colour. Callers fill the shared instance
 * through setters and then call loadImage, which parses the colour, checks the image URL and
 * downloads it through the Fresco prefetch helper. A loaded bitmap leads to show; an invalid URL
 * or a failed download (after scaled-down retries) leads to showFallback. show picks layouts by
 * the Android 12 check, binds text, image and colours, posts through NotificationManager and
 * reports to the callback. clear releases the image and cancels the posted notification by its
 * ordinal.
 */
package com.jalrafen.android.notifications.customStyle;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.graphics.ColorUtils;
import androidx.core.text.HtmlCompat;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.AbstractDataSource;
import com.facebook.imagepipeline.common.Priority;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.R;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.fresco.MYNImageUtils;
import com.jalrafen.android.fresco.utils.IBitmapDownloader;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.notifications.MyntraNotificationManager;
import com.jalrafen.android.notifications.interfaces.IRichNotificationCallback;
import com.jalrafen.mynaco.builders.resultset.CustomData;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.jalrafen.retail.sdk.utils.CloudinaryUtils;
import com.jalrafen.stateprovider.AppstateProvider;
import com.jalrafen.stateprovider.connection.Connection;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import unnamed.RemoteViewsHelper;

/**
 * Custom V1 Notification
 */
public class CustomV1StyleNotification {

    public static final String TAG = "CustomV1StyleNotification";
    /**
     * Format name reported to the callback when neither an image nor a background colour is
     * available, so nothing is posted by this class.
     */
    private static final String CUSTOM_V1_NOTIFICATION_FORMAT_FALLBACK = "inlineImageFallback";
    /**
     * Instance shared through getInstance; the public constructor can still create separate
     * instances.
     */
    private static CustomV1StyleNotification customV1StyleNotification;
    
    /**
     * Decoded lazily in show the first time it is needed, then kept.
     */
    private Bitmap appIcon;
    private Context context = null;

    private String channelId;
    /**
     * Both texts start empty so HtmlCompat.fromHtml gets a string; clear sets the title to null,
     * which show then replaces with the app name.
     */
    private String contentTitle = "";
    private String contentText = "";
    /**
     * Used as the id for both notify and cancel, so a new show with the same ordinal replaces the
     * earlier notification.
     */
    private int notifOrdinal;
    private PendingIntent deleteIntent;
    private Bitmap imageBitmap;
    /**
     * Holds the Fresco reference that keeps imageBitmap's pixels alive; it is closed in clear and
     * before each new load replaces it.
     */
    private CloseableReference<CloseableImage> imageReference;
    private String imageUrl;
    private String notificationFormat;
    private String query;
    private Bitmap placeHolderImage;
    /**
     * Counts scaled-down download retries against the configured limit; only clear resets it.
     */
    private int imageDownloadRetryCount = 0;
    /**
     * Zero means no usable colour: both showFallback and applyTextColors branch on it.
     */
    private int parsedBackgroundColor = 0;
    private String backgroundColor;
    private Uri sound;
    private IRichNotificationCallback iRichNotificationCallback;
    private int notifColor;
    /**
     * Static, so a priority set on any instance applies to every later show and survives clear.
     */
    private static int notificationPriority = NotificationCompat.PRIORITY_DEFAULT;

    /**
     * Only the context of the first call is kept; later calls return the existing instance and
     * ignore their argument.
     */
    public static CustomV1StyleNotification getInstance(Context context) {
        if (customV1StyleNotification == null) {
            customV1StyleNotification = new CustomV1StyleNotification(context);
        }
        return customV1StyleNotification;
    }

    public CustomV1StyleNotification(Context context) {
        this.context = context;
    }

    // Switches the notification format to inline image
    public static void setInlineImageFormat(CustomV1StyleNotification customV1StyleNotification) {
        // Called after a bitmap loads, so the callback later receives "inlineImage" as the format.
        customV1StyleNotification.notificationFormat = "inlineImage";
    }

    /**
     * Picks readable text for the background: luminance below 0.5 gives white text, otherwise
     * black. Example: navy #000080 has luminance near 0.01, giving white; yellow #FFFF00 is about
     * 0.93, giving black. With no background colour the system night mode decides instead. Any
     * exception is logged and the layout keeps its own colours.
     */
    public final void applyTextColors(RemoteViews contentView) {
        try {
            if (parsedBackgroundColor != 0) {
                if (ColorUtils.calculateLuminance(parsedBackgroundColor) < 0.5) {
                    setTextColors(contentView, R.color.white);
                } else {
                    setTextColors(contentView, R.color.text_black);
                }
            } else {
                boolean isDarkThemeOn = (context.getResources().getConfiguration().uiMode &
                        Configuration.UI_MODE_NIGHT_MASK)
                        == Configuration.UI_MODE_NIGHT_YES;

                if (isDarkThemeOn) setTextColors(contentView, R.color.white);
                else setTextColors(contentView, R.color.text_black);
            }
        } catch (Exception e) {
            L.logError(e.getMessage());
        }
    }

    /**
     * Title and message views are hidden when empty; on Android 12 and later the header row and
     * app icon inside the layout are always hidden.
     */
    public final void applyVisibility(RemoteViews contentView) {
        contentView.setViewVisibility(R.id.tvTitle, TextUtils.isEmpty(contentTitle) ? View.GONE : View.VISIBLE);
        contentView.setViewVisibility(R.id.tvMessage, TextUtils.isEmpty(contentText) ? View.GONE : View.VISIBLE);

        if (!MyntraNotificationManager.isBelowAndroid12()) {
            contentView.setViewVisibility(R.id.ll_notif_header, View.GONE);
            contentView.setViewVisibility(R.id.ivAppIcon, View.GONE);
        }
    }

    /**
     * Displays notification with default values/values set by user
     */
    public final void show() {
        // Defaults are filled here so show also works when loadPlaceholderImage or the title
        // setter were never called.
        if (appIcon == null) {
            appIcon = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.notification_icon);
        }
        if (placeHolderImage == null) {
            placeHolderImage = appIcon;
        }
        // TextUtils.isEmpty is true for null as well, so a title cleared to null also gets the app
        // name.
        if (TextUtils.isEmpty(contentTitle)) {
            String appName = context.getString(R.string.app_name);
            if (appName != null) contentTitle = appName;
        }

        // The expanded layout is the same on every version, while the collapsed layout and the
        // Android 12 adjustment of the expanded view depend on the version check.
        RemoteViews expandedView = new RemoteViews(context.getApplicationContext().getPackageName(),
                R.layout.custom_notification_layout_expanded);
        RemoteViews collapsedView;
        if (MyntraNotificationManager.isBelowAndroid12()) {
            collapsedView = new RemoteViews(context.getApplicationContext().getPackageName(),
                    R.layout.custom_notification_layout_collapsed);
        } else {
            collapsedView = new RemoteViews(context.getApplicationContext().getPackageName(),
                    R.layout.custom_notif_layout_12_collapsed);
        }

        applyVisibility(expandedView);
        applyVisibility(collapsedView);

        if (!MyntraNotificationManager.isBelowAndroid12()) {
            RemoteViewsHelper.applyAndroid12ExpandedLayout(expandedView);
        }

        // Pending intent for expanded state of notification
        PendingIntent expandedStatePI = null;
        // A missing callback or an exception leaves the view without a click intent; the
        // notification is still posted.
        try {
            if (iRichNotificationCallback != null)
                expandedStatePI = iRichNotificationCallback.getPendingIntent(query);
        } catch (Exception e) {
            L.logError("CustomV1StyleNotificationUnable to get pending intent");
        }
        if (expandedStatePI != null)
            expandedView.setOnClickPendingIntent(R.id.llNotif, expandedStatePI);

        // Pending intent for collapsed state of notification
        PendingIntent collapsedStatePI = null;
        // Requested a second time with the same query, so each view gets its own PendingIntent
        // object.
        try {
            if (iRichNotificationCallback != null)
                collapsedStatePI = iRichNotificationCallback.getPendingIntent(query);
        } catch (Exception e) {
            L.logError("CustomV1StyleNotificationUnable to get pending intent");
        }
        if (collapsedStatePI != null)
            collapsedView.setOnClickPendingIntent(R.id.llNotif, collapsedStatePI);

        // Setting all values on notification.
        bindViews(expandedView);
        bindViews(collapsedView);

        applyTextColors(expandedView);
        applyTextColors(collapsedView);

        // channelId stays null unless setChannelId received a non-empty value.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, channelId);
        notificationBuilder.setContentTitle(HtmlCompat.fromHtml(contentTitle, HtmlCompat.FROM_HTML_MODE_LEGACY));
        notificationBuilder.setContentText(HtmlCompat.fromHtml(contentText, HtmlCompat.FROM_HTML_MODE_LEGACY));
        notificationBuilder.setSmallIcon(R.drawable.myntra_notification_small_icon);
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setChannelId(channelId);
        notificationBuilder.setDeleteIntent(deleteIntent);
        notificationBuilder.setColor(notifColor);
        notificationBuilder.setCustomBigContentView(expandedView);
        notificationBuilder.setCustomContentView(collapsedView);
        notificationBuilder.setOnlyAlertOnce(true);
        notificationBuilder.setPriority(notificationPriority);
        // Falls back to the default notification ringtone when no sound was set.
        notificationBuilder.setSound(sound == null ? RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION) : sound);

        // On Android 12 and later a missing image switches the collapsed view to the no-image
        // arrangement; bindViews has already hidden the image view.
        if (!MyntraNotificationManager.isBelowAndroid12() && imageBitmap == null) {
            RemoteViewsHelper.applyAndroid12NoImageLayout(collapsedView);
        }

        // Only older versions get a large icon, matching the header and icon that applyVisibility
        // hides on Android 12 and later.
        if (MyntraNotificationManager.isBelowAndroid12()) {
            notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.notification_icon));
        }

        try {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Without a NotificationManager nothing is posted and no callback is told.
            if (notificationManager == null) {
                return;
            }
            notificationManager.notify(notifOrdinal, notificationBuilder.build());

            // The callback runs only after notify succeeds; an exception from it is caught and
            // logged below.
            iRichNotificationCallback.onNotificationShown();
            iRichNotificationCallback.setNotificationFormat(notificationFormat);
            iRichNotificationCallback.trackReceived();

        } catch (Exception e) {
            L.logError(e.getMessage());
        }
    }

    /**
     * The color argument is a resource id, resolved here and applied to header, title and message.
     */
    public final void setTextColors(RemoteViews remoteView, int color) {
        remoteView.setTextColor(R.id.tvHeader, context.getResources().getColor(color));
        remoteView.setTextColor(R.id.tvTitle, context.getResources().getColor(color));
        remoteView.setTextColor(R.id.tvMessage, context.getResources().getColor(color));
    }

    /***
     * Handles rendering of RemoteView
     */
    public final void bindViews(RemoteViews contentView) {
        // An exception part way through is logged and leaves the view partly bound.
        try {
            // image
            if (imageBitmap != null) {
                contentView.setViewVisibility(R.id.ivImage, View.VISIBLE);
                contentView.setImageViewBitmap(R.id.ivImage, imageBitmap);
            } else {
                contentView.setViewVisibility(R.id.ivImage, View.GONE);
            }
            // title
            contentView.setTextViewText(R.id.tvTitle, HtmlCompat.fromHtml(contentTitle, HtmlCompat.FROM_HTML_MODE_LEGACY));
            // message
            contentView.setTextViewText(R.id.tvMessage, HtmlCompat.fromHtml(contentText, HtmlCompat.FROM_HTML_MODE_LEGACY));
            // Time header
            contentView.setTextViewText(R.id.tvHeader, HtmlCompat.fromHtml(context.getString(R.string.app_name) + "  &#8226;  "
                    + DateFormat.format("hh:mm a", Calendar.getInstance(Locale.ENGLISH).getTimeInMillis()), HtmlCompat.FROM_HTML_MODE_LEGACY));
            // bg color
            contentView.setInt(R.id.llNotif, "setBackgroundColor", parsedBackgroundColor);
        } catch (Exception ex) {
            L.logError(ex.getMessage());
        }
    }

    /**
     * Order matters: the image is evicted and the reference closed before their fields are nulled.
     * Background colour state, format, sound, channel, colour, priority and callback are not reset
     * and carry into the next notification.
     */
    public final void clear() {
        MYNImageUtils.evictImage(imageUrl);
        contentText = "";
        contentTitle = null;
        deleteIntent = null;
        query = null;
        imageBitmap = null;
        CloseableReference.closeSafely(imageReference);
        imageReference = null;
        imageUrl = null;
        backgroundColor = null;
        imageDownloadRetryCount = 0;

        try {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // A null manager throws here and is only logged.
            notificationManager.cancel(notifOrdinal);
        } catch (Exception ex) {
            L.logError(ex.getMessage());
        }
    }

    /**
     * Colour is parsed first so every failure path below can choose between a coloured fallback
     * and reporting failure; a null or malformed string gives 0. Each retry re-enters this method
     * and parses again.
     */
    public final void loadImage() {
        try {
            parsedBackgroundColor = Color.parseColor(backgroundColor);
        } catch (Exception e) {
            parsedBackgroundColor = 0;
            L.logError(e.getMessage());
        }
        // An invalid URL is reported as a media failure without any download attempt.
        if (!CloudinaryUtils.isValidImageUrl(imageUrl)) {
            iRichNotificationCallback.trackActionEvent(buildEventParams("media load fail", "rich_notification_media_download_failure"));
            showFallback();
            return;
        }

        // Results arrive through the callbacks below, after this method has returned.
        MYNImageUtils.prefetchBitmap(
                imageUrl,
                Priority.HIGH,
                context,
                new IBitmapDownloader() {
                    @Override
                    public void onBitmapLoaded(CloseableReference<CloseableImage> closeableImageCloseableReference) {
                        // The earlier reference is closed before the clone, and the clone gives
                        // this object its own reference to the image, released in clear or on the
                        // next load.
                        CloseableReference.closeSafely(imageReference);
                        imageReference = closeableImageCloseableReference.clone();
                        // The cast assumes the decoded image is a bitmap.
                        CloseableBitmap closeableBitmap = (CloseableBitmap) imageReference.get();
                        Bitmap bitmap = closeableBitmap.getUnderlyingBitmap();

                        // A usable bitmap switches to the inline-image format and posts; a null or
                        // recycled one goes to the fallback.
                        if (bitmap != null && !bitmap.isRecycled()) {
                            imageBitmap = bitmap;
                            if (Configurator.getInstance().eventPushHelperConfig.pnMediaLoadSuccessEventEnabled)
                                iRichNotificationCallback.trackActionEvent(buildEventParams("media load success", "rich_notification_media_download_success"));
                            setInlineImageFormat(CustomV1StyleNotification.this);
                            show();
                        } else {
                            iRichNotificationCallback.trackActionEvent(buildEventParams("media load fail", "rich_notification_media_download_failure"));
                            L.setCrashlyticsKey("imageUrl", imageUrl);
                            L.logErrorWithMessage("Error in downloading image for CUSTOM_V1 notification", new MyntraException("Bitmap received is null"));
                            showFallback();
                        }
                    }

                    @Override
                    public void onDataSourceReady(AbstractDataSource dataSource) {
                        // Each retry rescales the current, already-scaled URL by 0.5 and starts
                        // over; with a limit of 2, the third call here stops retrying, reports
                        // failure and falls back.
                        if (imageDownloadRetryCount < Configurator.getInstance().customV1NotifImageDownloadRetryCount) {
                            imageDownloadRetryCount++;
                            // Retry with a lower quality image
                            imageUrl = CloudinaryUtils.buildScaledUrl(imageUrl, 0.5F);
                            loadImage();
                        } else {
                            iRichNotificationCallback.trackActionEvent(buildEventParams("media load fail", "rich_notification_media_download_failure"));
                            showFallback();
                            L.setCrashlyticsKey("imageUrl", imageUrl);
                            L.logErrorWithMessage("Error in downloading image for CUSTOM_V1 notification", dataSource == null ? null : dataSource.getFailureCause());
                        }
                    }
                });
    }

    /**
     * With a background colour the notification is still posted as text on that colour; otherwise
     * only the callback is told, and it receives the fallback format and the failure.
     */
    public final void showFallback() {
        if (parsedBackgroundColor != 0) {
            notificationFormat = "inlineImageBGColor";
            show();
        } else {
            iRichNotificationCallback.setNotificationFormat(CUSTOM_V1_NOTIFICATION_FORMAT_FALLBACK);
            iRichNotificationCallback.onImagesFailed();
        }
    }

    /**
     * The label joins the query with "&count=1", e.g. query "id=7" gives "id=7&count=1"; an unset
     * query gives "null&count=1".
     */
    public final HashMap buildEventParams(String action, String eventName) {
        HashMap eventParams = new HashMap();

        eventParams.put("eventName", eventName);
        eventParams.put("label", query + "&" + "count=1");
        eventParams.put("category", "push notification");
        eventParams.put("action", action);
        eventParams.put("custom", new CustomData("CUSTOM_V1", null, null, null, null));
        eventParams.put("mapping", new CustomData("notification media type", null, null, null, null));
        eventParams.put("widget", null);
        eventParams.put("widgetItems", null);

        return eventParams;
    }

    /**
     * Empty values are ignored, so a value from an earlier notification stays in place.
     */
    public final void setChannelId(String mChannelId) {
        if (!TextUtils.isEmpty(mChannelId)) {
            channelId = mChannelId;
        }
    }

    public final void setBackgroundColor(String backgroundColor) {
        if (backgroundColor != null) {
            this.backgroundColor = backgroundColor;
        }
    }

    /**
     * Wi-Fi and LTE get full scale 1.0; other mobile types, other network types and no connection
     * get 0.5. An empty URL leaves the previous imageUrl unchanged.
     */
    public final void setImageUrlForNetwork(String mImageUrl) {
        if (!TextUtils.isEmpty(mImageUrl)) {
            AppstateProvider.getConnection(MyntraApplication.getInstance3());
            NetworkInfo networkInfo = Connection.getActiveNetworkInfo2();
            float networkCompressionScale = (float) 0.5;

            if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) {
                final int networkType = networkInfo.getType();

                switch (networkType) {
                    case ConnectivityManager.TYPE_MOBILE:
                        switch (networkInfo.getSubtype()) {
                            case TelephonyManager.NETWORK_TYPE_LTE: // 4G
                                networkCompressionScale = (float) 1.0;
                                break;
                            default:
                                networkCompressionScale = (float) 0.5;
                        }
                        break;
                    case ConnectivityManager.TYPE_WIFI:
                        networkCompressionScale = (float) 1.0;
                        break;
                }
            }
            imageUrl = CloudinaryUtils.buildScaledUrl(mImageUrl, networkCompressionScale);
        }
    }

    public final void setNotifColor(int notifColor) {
        this.notifColor = notifColor;
    }

    public final void setContentText(String contentText) {
        if (contentText != null) {
            this.contentText = contentText;
        }
    }

    public final void setContentTitle(String contentTitle) {
        if (contentTitle != null) {
            this.contentTitle = contentTitle;
        }
    }

    public final void setDeleteIntent(PendingIntent deleteIntent) {
        if (deleteIntent != null) {
            this.deleteIntent = deleteIntent;
        }
    }

    /**
     * A decode failure leaves null, which show then replaces with the app icon.
     */
    public final void loadPlaceholderImage() {
        try {
            this.placeHolderImage = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.placeholder_app_icon);
        } catch (Exception exception) {
            this.placeHolderImage = null;
        }
    }

    public final void setRichNotificationCallback(IRichNotificationCallback iRichNotificationCallback) {
        this.iRichNotificationCallback = iRichNotificationCallback;
    }

    public final void setNotifOrdinal(int notifOrdinal) {
        this.notifOrdinal = notifOrdinal;
    }

    /**
     * The range check is inclusive at both ends; out-of-range values keep the previous static
     * priority.
     */
    public final void setNotificationPriority(int priority) {
        // Accept only priorities in range: NotificationCompat.PRIORITY_MIN (-2) to NotificationCompat.PRIORITY_MAX (2)
        if (priority >= -2 && priority <= 2) {
            CustomV1StyleNotification.notificationPriority = priority;
        }
    }

    /**
     * Null is ignored, so the query from an earlier notification stays until a new one is given.
     */
    public final void setQuery(String query) {
        if (query != null) {
            this.query = query;
        }
    }

    public final void setSound(Uri sound) {
        if (sound != null) {
            this.sound = sound;
        }
    }
}
