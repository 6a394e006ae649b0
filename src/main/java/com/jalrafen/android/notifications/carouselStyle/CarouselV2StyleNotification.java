/*
 * Builds and redraws an expandable carousel notification whose big view shows one item at a time,
 * with arrows to step between items. Callers fill the state through the setters and add methods,
 * then call prefetchImages, which downloads every image and calls showNotification once all
 * downloads have answered, or else reports a fallback format. showNotification stores the state in
 * a CarouselV2Data snapshot and puts it in each arrow and action intent. handleClickEvent reads
 * that snapshot back through restoreData, moves the index and redraws under the same id.
 * getInstance shares one instance, and clearCarouselState resets it after an action link opens.
 */
package com.jalrafen.android.notifications.carouselStyle;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.AbstractDataSource;
import com.facebook.imagepipeline.common.Priority;
import com.facebook.imagepipeline.image.CloseableImage;
import com.jalrafen.android.R;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.fresco.MYNImageUtils;
import com.jalrafen.android.fresco.utils.IBitmapDownloader;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.notifications.MyntraNotificationManager;
import com.jalrafen.android.notifications.model.NotificationAction;
import com.jalrafen.android.notifications.model.NotificationItem;
import com.jalrafen.android.notifications.receivers.CustomNotificationEventReceiver;
import com.jalrafen.android.notifications.utils.BaseCustomNotification;
import com.jalrafen.mynaco.builders.resultset.CustomData;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.jalrafen.retail.sdk.utils.CloudinaryUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.commons.collections.CollectionUtils;

public class CarouselV2StyleNotification extends BaseCustomNotification {

    /**
     * Broadcast action set on every arrow and action intent sent to the event receiver, so that
     * carousel clicks can be told apart from other broadcasts.
     */
    public static final String CAROUSEL_V2_NOTIFICATION_FIRED = "com.jalrafen.android.CAROUSEL_V2_NOTIFICATION_FIRED";

    private static final String CAROUSEL_V2_FORMAT = "landscapeCarousel";

    private static final String CAROUSEL_V2_FORMAT_FALLBACK = "landscapeCarouselFallback";

    /**
     * These bundle keys are shared by the intents built here and by handleClickEvent, which reads
     * them back, so renaming a key on only one side breaks clicks on notifications that are
     * already posted.
     */
    private static final String CAROUSAL_V2_SET_UP_KEY = "CAROUSAL_V2_SET_UP_KEY";

    private static final String EVENT_CAROUSAL_V2_ITEM_CLICKED_KEY = "CAROUSAL_V2_ITEM_CLICKED_KEY";

    private static final String CAROUSEL_V2_ACTION_INDEX = "CAROUSEL_V2_ACTION_INDEX";

    /**
     * Cache key under which the placeholder bitmap is stored on the first show and decoded again
     * by restoreData.
     */
    private static final String CAROUSEL_V2_PLACEHOLDER_ICON_FILE_NAME = "CAROUSEL_V2_PLACEHOLDER_ICON";

    /**
     * Event codes go into the click bundle and also serve as PendingIntent request codes, so each
     * arrow gets its own intent. They must stay distinct and nonzero, because 0 is what getInt
     * returns for a missing key, and that value leads to the default branch in handleClickEvent.
     */
    private static final int EVENT_LEFT_ARROW_CLICKED = 1;

    private static final int EVENT_RIGHT_ARROW_CLICKED = 2;

    private static final int EVENT_ACTION_CLICKED = 3;

    private static CarouselV2StyleNotification carouselV2StyleNotification;

    private static NotificationCompat.Builder mBuilder;

    private List<NotificationItem> carouselV2Items;

    private List<NotificationAction> actions;

    /**
     * Snapshot of the current notification, built by showNotification and put into every click
     * intent. It is null until the first show and becomes null again after clearCarouselState.
     */
    private CarouselV2Data carouselV2Data;

    private PendingIntent deleteIntent;

    private Uri sound;

    private String query;

    private String contentTitle;

    private String contentText;

    private String subText;

    private String channelId;

    private String placeholderImagePath;

    private String actionColor;

    /**
     * Identifies a notification's content. showNotification rebuilds the snapshot when this
     * differs from the snapshot's id, and restoreData reloads all fields when they differ.
     */
    private int notificationId = 999;

    private int notificationPriority = 0;

    /**
     * Position of the displayed item in carouselV2Items, kept between 0 and size minus 1 by the
     * arrow handling.
     */
    private int currentIndex = 0;

    private int notifColor;

    /**
     * successCount, failCount and numberOfImages are filled by prefetchImages. The download
     * callbacks either show the carousel or fall back once the first two add up to the third.
     */
    private int successCount = 0;

    private int failCount = 0;

    private int numberOfImages = 0;

    /**
     * Id passed to NotificationManager.notify and cancel, so every redraw replaces the same posted
     * notification.
     */
    private int notifOrdinal;

    public static final String TAG = CarouselV2StyleNotification.class.getSimpleName();

    private Bitmap placeholderImage;

    private Bitmap appIcon;

    public CarouselV2StyleNotification(Context context) {
        super(context, "CAROUSEL_V2");
    }

    /**
     * Lazy synchronized singleton. The context given on the first call is kept for the life of the
     * instance, and the arguments of later calls are ignored.
     */
    public static synchronized CarouselV2StyleNotification getInstance(Context applicationContext) {
        if (carouselV2StyleNotification == null) {
            carouselV2StyleNotification = new CarouselV2StyleNotification(applicationContext);
        }
        return carouselV2StyleNotification;
    }

    /**
     * Decodes the loader drawable into placeholderImage. Any failure leaves it null, and
     * showNotification then uses the app icon in its place.
     */
    public final void loadPlaceholderImage() {
        try {
            placeholderImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.pdp_loader);
        } catch (Exception e) {
            placeholderImage = null;
        }
    }

    public final void setQuery(String query) {
        // Null or empty values are ignored, so the earlier value is kept. The query is the prefix
        // of every tracking label and is also the default link that handleClickEvent opens.
        if (!TextUtils.isEmpty(query)) {
            this.query = query;
        }
    }

    /**
     * Set the sub text shown in the notification header
     */
    public final void setSubText(String subText) {
        // Null or empty input is ignored, so a previous sub text stays until clearCarouselState or
        // restoreData overwrites it.
        if (!TextUtils.isEmpty(subText)) {
            this.subText = subText;
        }
    }

    /**
     * Posts or redraws the notification for the item at currentIndex, and does nothing when there
     * are no items. currentIndex must lie inside the list, because the title, message, image and
     * link are all read with get(currentIndex).
     */
    public final void showNotification() {

        if (CollectionUtils.isNotEmpty(carouselV2Items)) {
            // A new snapshot is taken on the first show or when notificationId has changed.
            // Otherwise only the index and ordinal are refreshed, so arrow clicks keep the
            // original content and item list.
            if (carouselV2Data == null || carouselV2Data.notificationId != notificationId) {
                if (placeholderImage != null) {
                    // The placeholder is cached once per snapshot so that restoreData can decode
                    // it when this instance no longer holds the bitmap.
                    placeholderImagePath = CAROUSEL_V2_PLACEHOLDER_ICON_FILE_NAME;
                    // Save placeholder image
                    MYNImageUtils.cacheBitmap(CAROUSEL_V2_PLACEHOLDER_ICON_FILE_NAME, placeholderImage);
                }
                //saving carousel items in Serializable Object.
                carouselV2Data = new CarouselV2Data();
                // The snapshot refers to the same item and action lists as this instance, so items
                // that prefetch removes also disappear from it while it is in memory.
                carouselV2Data.carouselV2Items = carouselV2Items;
                carouselV2Data.actions = actions;
                carouselV2Data.contentTitle = contentTitle;
                carouselV2Data.contentText = contentText;
                carouselV2Data.notificationId = notificationId;
                carouselV2Data.currentIndex = currentIndex;
                carouselV2Data.placeholderImage = placeholderImagePath;
                carouselV2Data.notificationPriority = notificationPriority;
                carouselV2Data.query = query;
                carouselV2Data.notifColor = notifColor;
                carouselV2Data.notifOrdinal = notifOrdinal;
                carouselV2Data.subText = subText;
                carouselV2Data.channelId = channelId;
                carouselV2Data.notifStyle = notifStyle;
            } else {
                // updating saved data.
                carouselV2Data.currentIndex = currentIndex;
                carouselV2Data.notifOrdinal = notifOrdinal;
            }

            RemoteViews expandedView = new RemoteViews(context.getApplicationContext().getPackageName(),
                    R.layout.carousel_v2_expanded);

            // The header holds the app name, a bullet and the time in a form such as 09:05 PM,
            // followed by a bullet and the sub text only when a sub text is set. Html.fromHtml
            // turns the numeric entity into the bullet character.
            String subTextExp = TextUtils.isEmpty(subText) ? "" : "  &#8226;  " + subText;
            // set top sub text
            expandedView.setTextViewText(R.id.tvHeader,
                Html.fromHtml(context.getString(R.string.app_name) + "  &#8226;  " +
                    DateFormat.format("hh:mm a", Calendar.getInstance(Locale.ENGLISH).getTimeInMillis()) + subTextExp));


            // set carousel title and message
            expandedView.setTextViewText(R.id.tvTitle, Html.fromHtml(carouselV2Items.get(currentIndex).title));
            // Item title and message are parsed as HTML, so markup in the payload is rendered
            // instead of shown as plain text.
            expandedView.setTextViewText(R.id.tvMessage, Html.fromHtml(carouselV2Items.get(currentIndex).message));


            // Placeholder image
            if (appIcon == null) {
                // Loaded before the bitmap is chosen, so every show can use it as a fallback.
                appIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
            }

            Bitmap bitmap = null;
            // The image is chosen in this order: the cached download for the item, then the
            // decoded placeholder, then the launcher icon. A cache entry is missing when prefetch
            // was skipped or the entry was evicted by clearCarouselState.
            NotificationItem item = carouselV2Items.get(currentIndex);
            if (item != null) {
                if (!TextUtils.isEmpty(item.image)) {
                    bitmap = MYNImageUtils.decodeCachedImage(item.image);
                    if (bitmap == null) {
                        L.logException(new MyntraException(TAG + " bitmap is null " + item.image));
                    }
                } else {
                    L.logException(new MyntraException(TAG + " Image url is null or empty " + item.toString()));
                }
                if (bitmap == null) {
                    if (placeholderImage != null) {
                        //showing placeholderImage, when image is null
                        bitmap = placeholderImage;
                    } else {
                        bitmap = appIcon;
                    }
                }
            }
            // Reached when the item itself is null, or when both fallbacks are null.
            if (bitmap == null) {
                L.logException(new MyntraException(TAG + " Item url is null"));
            }

            //setting banner image
            expandedView.setImageViewBitmap(R.id.ivBanner, bitmap);

            // setting pending intent on image
            PendingIntent bannerIntent = null;
            // The banner opens the current item's url through the rich notification callback. If
            // building that intent throws, the banner is given a null intent.
            String bannerDeepLink = carouselV2Items.get(currentIndex).url;
            try {
                bannerIntent = getRichNotificationCallback().getPendingIntent(bannerDeepLink);
            } catch (Exception e) {
                L.logError(TAG + "Unable to get pending intent");
            }
            expandedView.setOnClickPendingIntent(R.id.ivBanner, bannerIntent);

            //setting visibility status of left and right arrow
            expandedView.setViewVisibility(R.id.ivArrowLeft, currentIndex == 0 ? View.GONE : View.VISIBLE);
            // Arrows hide at the ends of the list. With three items, index 0 hides the left arrow,
            // index 2 hides the right one, and a single item hides both.
            expandedView.setViewVisibility(R.id.ivArrowRight, currentIndex == carouselV2Items.size() - 1 ?
                    View.GONE : View.VISIBLE);

            // Hide the app icon when the custom header isn't enabled.
            if (!MyntraNotificationManager.isBelowAndroid12()) {
                expandedView.setViewVisibility(R.id.app_icon, View.GONE);
            }

            // Arrow intents are built after the snapshot update above, so each one carries the
            // index now shown, and handleClickEvent moves from that index.
            expandedView.setOnClickPendingIntent(R.id.ivArrowRight, createActionPendingIntent(EVENT_RIGHT_ARROW_CLICKED));
            expandedView.setOnClickPendingIntent(R.id.ivArrowLeft, createActionPendingIntent(EVENT_LEFT_ARROW_CLICKED));

            // Fills the placeholder with the app icon when none was decoded, so a snapshot built
            // on a later show caches the app icon as its placeholder.
            if (placeholderImage == null) {
                placeholderImage = appIcon;
            }

            // A fresh builder is created for each show
            synchronized (CarouselV2StyleNotification.class) {
                // The builder is static but replaced on every show, so actions added by addAction
                // do not carry over between redraws or later notifications.
                mBuilder = new NotificationCompat.Builder(context, channelId);
            }
            mBuilder.setContentTitle(Html.fromHtml(contentTitle));
            mBuilder.setContentText(Html.fromHtml(contentText));
            mBuilder.setSmallIcon(R.drawable.ic_push_notification);
            mBuilder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
            // Without a custom sound the system default notification tone is used.
            mBuilder.setSound(sound == null ? RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION) : sound);
            mBuilder.setDeleteIntent(deleteIntent);
            mBuilder.setCustomBigContentView(expandedView);
            mBuilder.setPriority(notificationPriority);
            mBuilder.setChannelId(channelId);
            // This color is replaced further down by the action color whenever any actions exist.
            mBuilder.setColor(notifColor);
            // Only the first post alerts the user, so arrow redraws replace the notification with
            // the same id silently.
            mBuilder.setOnlyAlertOnce(true);

            // Custom collapsed view with header, title and message
            if (MyntraNotificationManager.isBelowAndroid12()) {
                // Below Android 12 a custom collapsed view with its own header and time is set. On
                // newer versions no custom collapsed view is set.
                final RemoteViews collapsedView = new RemoteViews(context.getApplicationContext().getPackageName(),
                        R.layout.carousel_v2_collapsed);

                String subTextCol = TextUtils.isEmpty(subText) ? "" : "  &#8226;  " + subText;

                // set top sub text
                collapsedView.setTextViewText(R.id.tvHeader,
                    Html.fromHtml(context.getString(R.string.app_name) + "  &#8226;  " +
                        DateFormat.format("hh:mm a", Calendar.getInstance(Locale.ENGLISH).getTimeInMillis()) + subTextCol));

                collapsedView.setTextViewText(R.id.tvTitle, Html.fromHtml(contentTitle));
                collapsedView.setTextViewText(R.id.tvMessage, Html.fromHtml(contentText));

                // Set collapsed view and sub text
                mBuilder.setCustomContentView(collapsedView);
                if (!TextUtils.isEmpty(subText)) {
                    mBuilder.setSubText(HtmlCompat.fromHtml(subText, HtmlCompat.FROM_HTML_MODE_LEGACY));
                }
            }

            // Each valid action gets its own broadcast carrying its index and the snapshot.
            // Invalid actions are skipped but still use up their index, so
            // CAROUSEL_V2_ACTION_INDEX always points into the full actions list.
            if (CollectionUtils.isNotEmpty(actions)) {
                for (int i = 0; i < actions.size(); i++) {
                    if (actions.get(i).isValid()) {
                        int icon = actions.get(i).getIconId();
                        String title = actions.get(i).title;
                        String actionQuery = actions.get(i).query;
                        Intent broadcastIntent = new Intent(context, CustomNotificationEventReceiver.class);
                        broadcastIntent.setAction(CAROUSEL_V2_NOTIFICATION_FIRED);
                        // All action intents share request code 3, so the action query set as data
                        // is what keeps them apart as separate PendingIntents. Two actions with
                        // the same query share one intent, and FLAG_UPDATE_CURRENT leaves the
                        // later index in it.
                        broadcastIntent.setData(Uri.parse(actionQuery));
                        Bundle bundle = new Bundle();
                        bundle.putInt(EVENT_CAROUSAL_V2_ITEM_CLICKED_KEY, EVENT_ACTION_CLICKED);
                        bundle.putInt(CAROUSEL_V2_ACTION_INDEX, i);
                        bundle.putSerializable(CAROUSAL_V2_SET_UP_KEY, carouselV2Data);
                        broadcastIntent.putExtras(bundle);
                        PendingIntent actionIntent = PendingIntent.getBroadcast(context, EVENT_ACTION_CLICKED, broadcastIntent,
                            Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE :
                                    PendingIntent.FLAG_UPDATE_CURRENT);
                        mBuilder.addAction(icon, title, actionIntent);
                    }
                }

                // action color
                int colorId = ContextCompat.getColor(context, R.color.watermelon);
                if (!TextUtils.isEmpty(actionColor)) {
                    try {
                        colorId = Color.parseColor(actionColor);
                    } catch (IllegalArgumentException e) {
                        L.logException(e);
                    }
                }
                mBuilder.setColor(colorId);
            }

            Notification thisnotification = mBuilder.build();
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                // Notifications are keyed by notifOrdinal, so a redraw after an arrow click
                // replaces the posted one. The shown callback fires only when the system service
                // was obtained.
                notificationManager.notify(notifOrdinal, thisnotification);
                getRichNotificationCallback().onNotificationShown();
            }
        }
    }

    /**
     * @param savedData get save data
     */
    public final void restoreData(CarouselV2Data savedData) {
        // Only an instance with no snapshot in memory is refilled from savedData. When a snapshot
        // with the same notificationId is already held, nothing is copied and the in-memory index
        // and items win. savedData must be non-null, because its fields are read directly on both
        // branches.
        if (carouselV2Data == null) {
            // actionColor, sound and deleteIntent are not part of the snapshot, so they keep
            // whatever this instance already holds.
            carouselV2Items = savedData.carouselV2Items;
            actions = savedData.actions;
            contentTitle = savedData.contentTitle;
            contentText = savedData.contentText;
            // carouselV2Data itself stays null after copying, so the next showNotification builds
            // a new snapshot from these fields.
            notificationId = savedData.notificationId;
            currentIndex = savedData.currentIndex;
            notificationPriority = savedData.notificationPriority;
            query = savedData.query;
            notifColor = savedData.notifColor;
            notifOrdinal = savedData.notifOrdinal;
            subText = savedData.subText;
            channelId = savedData.channelId;
            notifStyle = savedData.notifStyle;
            placeholderImagePath = savedData.placeholderImage;
            // Restoring placeholder image.
            if (placeholderImagePath != null) {
                // placeholderImagePath is copied from the snapshot, so the placeholder saved on
                // the first show is decoded again here.
                placeholderImage = MYNImageUtils.decodeCachedImage(placeholderImagePath);
            }
        } else {
            // A different id means the snapshot belongs to another notification. Dropping it makes
            // the recursive call take the copying branch, so the method recurses at most once.
            if (notificationId != savedData.notificationId) {
                carouselV2Data = null;
                restoreData(savedData);
            }
        }
    }


    /**
     * Appends to the action list and creates the list on first use. Calls accumulate until
     * clearCarouselState sets the list to null, and null or empty input only makes sure the list
     * exists.
     */
    public final void addActions(List<NotificationAction> notificationActions) {

        if (this.actions == null) {
            this.actions = new ArrayList<>();
        }

        if (CollectionUtils.isNotEmpty(notificationActions)) {
            actions.addAll(notificationActions);
        }
    }

    /**
     * Add carousel items. Only items with a valid image url are added, the others are tracked as
     * media load failures.
     */
    public final void addCarouselItems(final List<NotificationItem> itemList) {
        if (itemList != null) {

            if (carouselV2Items == null) {
                carouselV2Items = new ArrayList<>();
            }

            // Items pass through a filtering list filled in an instance initializer. Each item
            // whose image url fails the url check is left out and tracked as a failure with count
            // 1. For example, five items with two bad urls add three items and track two events.
            carouselV2Items.addAll(new ArrayList<NotificationItem>() {
                {
                    for (NotificationItem item : itemList) {
                        if (CloudinaryUtils.isValidImageUrl(item.image)) {
                            add(item);
                        } else {
                            getRichNotificationCallback().trackActionEvent(buildTrackingMap("media load fail", "&count=1",
                                    "rich_notification_media_download_failure", null, null));
                        }
                    }
                }
            });
        }
    }

    /**
     * Image prefetch by this class only when all item image urls are present otherwise fallback will be used.
     */
    public final void prefetchImages() {
        if (CollectionUtils.isNotEmpty(carouselV2Items)) {
            // fallback if either of one image url is null
            numberOfImages = carouselV2Items.size();
            boolean imagesPresent = false;
            // Any item with an empty image url ends the loop with false, so one missing url sends
            // the whole carousel to the fallback without any download.
            for (NotificationItem item : carouselV2Items) {
                if (!TextUtils.isEmpty(item.image)) {
                    imagesPresent = true;
                } else {
                    imagesPresent = false;
                    break;
                }
            }

            if (imagesPresent) {
                if (CollectionUtils.isNotEmpty(carouselV2Items)) {
                    //Reset the counts
                    successCount = 0;
                    failCount = 0;
                    // Each item starts one high-priority prefetch. All callbacks share
                    // successCount and failCount on this instance, and the last one to answer
                    // decides the outcome.
                    for (final NotificationItem item : carouselV2Items) {
                        if (!TextUtils.isEmpty(item.image)) {
                            MYNImageUtils.prefetchBitmap(item.image, Priority.HIGH, context,
                                new IBitmapDownloader() {
                                    // Shows the carousel once the last image has answered and at least one
                                    // loaded.
                                    private void showCarousel() {
                                        showNotification();
                                        getRichNotificationCallback().setNotificationFormat(CAROUSEL_V2_FORMAT);
                                        getRichNotificationCallback().trackReceived();
                                        if (Configurator.getInstance().eventPushHelperConfig.pnMediaLoadSuccessEventEnabled) {
                                            getRichNotificationCallback().trackActionEvent(buildTrackingMap("media load success",
                                                    "&count=" + successCount,
                                                    "rich_notification_media_download_success",
                                                    null, null));
                                        }
                                    }

                                    @Override
                                    public final void onBitmapLoaded(CloseableReference<CloseableImage> closeableReferenceBitmap) {
                                        // With three images that all load, the third success
                                        // brings the total to 3, and the carousel is shown here.
                                        ++successCount;
                                        if (successCount + failCount >= numberOfImages) {
                                            showCarousel();
                                        }
                                    }

                                    @Override
                                    public final void onDataSourceReady(AbstractDataSource<CloseableReference<CloseableImage>> dataSource) {
                                        // This callback counts as a failure. The item is removed
                                        // before the decision, so when the last answer arrives
                                        // only loaded items remain in the carousel that is shown.
                                        ++failCount;
                                        // Remove the item if its image could not be loaded
                                        carouselV2Items.remove(item);
                                        // When the final callback is a failure, the carousel is
                                        // still shown if any image loaded; otherwise it falls back.
                                        if (successCount + failCount >= numberOfImages && successCount > 0) {
                                            showCarousel();
                                        } else if (successCount + failCount >= numberOfImages) {
                                            // Every image failed, for example three failures out
                                            // of three: nothing is posted, the fallback format is
                                            // set and one failure event with count 3 is tracked.
                                            getRichNotificationCallback().setNotificationFormat(CAROUSEL_V2_FORMAT_FALLBACK);
                                            getRichNotificationCallback().onImagesFailed();
                                            getRichNotificationCallback().trackActionEvent(buildTrackingMap("media load fail",
                                                    "&count=" + failCount,
                                                    "rich_notification_media_download_failure",
                                                    null, null));
                                        }
                                    }
                                });
                        }
                    }
                }
            } else {
                // At least one item has no image url, so no download is attempted.
                getRichNotificationCallback().setNotificationFormat(CAROUSEL_V2_FORMAT_FALLBACK);
                getRichNotificationCallback().onImagesFailed();
            }
        } else {
            // No items at all also lead straight to the fallback.
            getRichNotificationCallback().setNotificationFormat(CAROUSEL_V2_FORMAT_FALLBACK);
            getRichNotificationCallback().onImagesFailed();
        }
    }

    /**
     * Clear the carousel images and state and cancel the notification.
     */
    public final void clearCarouselState() {

        // Runs only when an item list exists. Each item's image is evicted from the image cache
        // before the list is emptied, so decodeCachedImage no longer finds it.
        if (carouselV2Items != null) {
            for (NotificationItem items : carouselV2Items) {
                MYNImageUtils.evictImage(items.image);
            }
            carouselV2Items.clear();
            placeholderImage = null;
            contentText = null;
            contentTitle = null;
            query = null;
            notifColor = 0;
            successCount = 0;
            failCount = 0;
            deleteIntent = null;
            carouselV2Data = null;
            // notificationId, notifOrdinal, channelId, priority, sound, actionColor and the
            // placeholder path are left unchanged, so the next notification reuses them unless
            // they are set again.
            currentIndex = 0;
            subText = null;
            actions = null;
            try {
                // Cancels the notification posted under notifOrdinal. Any exception here is
                // swallowed, and the reset above still stands.
                NotificationManager notificationManager = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(notifOrdinal);
            } catch (Exception ex) {
                //Do Nothing
            }
        }
    }

    /**
     * use this method to create action pending intent for action buttons - left and right arrows
     *
     * @param action action performed on views
     * @return returns Pendingintent
     */
    public final PendingIntent createActionPendingIntent(int action) {
        // The snapshot is attached as it stands at call time, so showNotification has to update it
        // before it builds the arrow intents.
        Intent broadcastIntent = new Intent(context, CustomNotificationEventReceiver.class);
        broadcastIntent.setAction(CAROUSEL_V2_NOTIFICATION_FIRED);
        Bundle bundle = new Bundle();
        bundle.putInt(EVENT_CAROUSAL_V2_ITEM_CLICKED_KEY, action);
        bundle.putSerializable(CAROUSAL_V2_SET_UP_KEY, carouselV2Data);
        broadcastIntent.putExtras(bundle);
        // The request code equals the action, so the left and right arrows keep separate
        // PendingIntents. FLAG_UPDATE_CURRENT swaps in the newest extras on each redraw, and
        // FLAG_IMMUTABLE is added from API 23.
        return PendingIntent.getBroadcast(context, action, broadcastIntent,
                Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
    }


    /**
     * When user click left and right arrow action is handled by custom event passed by intent.
     *
     * @param extras restoring data.
     */
    public final void handleClickEvent(Bundle extras) {
        // Missing keys give event 0 and a null snapshot. restoreData reads the snapshot's fields
        // directly, so the extras must come from intents built by this class.
        int event = extras.getInt(EVENT_CAROUSAL_V2_ITEM_CLICKED_KEY);
        CarouselV2Data carouselV2SetUp = (CarouselV2Data) extras.getSerializable(CAROUSAL_V2_SET_UP_KEY);
        restoreData(carouselV2SetUp);
        switch (event) {
            case EVENT_RIGHT_ARROW_CLICKED:
                // Right moves only when the current item is not the last one, then redraws. The
                // scroll is tracked either way, so a click at index 2 of three items is tracked
                // without a redraw.
                if (carouselV2Items != null && currentIndex < carouselV2Items.size() - 1) {
                    currentIndex = currentIndex + 1;
                    showNotification();
                }
                getRichNotificationCallback().trackActionEvent(buildTrackingMap("carousel action", "&action=next",
                        "rich_notification_carousel_scroll", "right", "direction"));
                break;
            case EVENT_LEFT_ARROW_CLICKED:
                // Left mirrors right and stops at index 0.
                if (carouselV2Items != null && currentIndex > 0) {
                    currentIndex = currentIndex - 1;
                    showNotification();
                }
                getRichNotificationCallback().trackActionEvent(buildTrackingMap("carousel action", "&action=prev",
                        "rich_notification_carousel_scroll", "left", "direction"));
                break;
            case EVENT_ACTION_CLICKED:
                // The action index defaults to -1 when it is absent, and that value skips opening
                // anything.
                int actionIndex = extras.getInt(CAROUSEL_V2_ACTION_INDEX, -1);
                if (actionIndex != -1) {
                    if (actions != null && actions.get(actionIndex) != null) {
                        openActionUrl(actions.get(actionIndex).query);
                    }
                }
                break;
            default:
                // Any other event, including 0 from a missing key, opens this instance's own
                // query.
                openActionUrl(query);

        }
    }

    /**
     *
     * @param query pass action query
     *
     * call this method when action is clicked, it opens the query and clears the carousel state
     */
    public final void openActionUrl(String query) {
        try {
            // State is cleared only when the link opens without throwing. On failure the carousel
            // state stays in memory.
            getRichNotificationCallback().openDeepLink(query);
            // Clear carousel state when carousel finish our work
            clearCarouselState();
        } catch (Exception e) {
            L.logException(new MyntraException(TAG + "Unable To open Activity"));
        }
    }

    /**
     * use this method to generate analytics item
     *
     * @param action      action performed on views
     * @param actionLabel label of action
     * @param label       event name
     * @return item - constructs item and return it to user.
     */
    public final HashMap<String, Object> buildTrackingMap(String action, String actionLabel, String label, String mappingVar, String mappingAction) {
        // Fills a fixed set of keys. The label joins the stored query with actionLabel, so a null
        // query gives a label that starts with the text null, for example null&count=1.
        HashMap<String, Object> item = new HashMap<>();
        item.put("eventName", label);
        item.put("label", query + actionLabel);
        item.put("category", "Push Notification");
        item.put("action", action);
        // mappingVar goes into the custom data and mappingAction into the mapping data. The arrow
        // handlers pass a direction such as right together with the name direction.
        item.put("custom", new CustomData("CAROUSEL_V2", mappingVar, null, null, null));
        item.put("mapping", new CustomData("notification media type", mappingAction, null, null, null));
        item.put("widget", null);
        item.put("widgetItems", null);
        return item;
    }

    /**
     * Set background color for action button.
     */
    public final void setActionColor(String color) {
        // Only non-empty strings are stored. Whether the string parses as a color is checked only
        // at show time.
        if (!TextUtils.isEmpty(color)) {
            actionColor = color;
        }
    }

    public final void setChannelId(String id) {
        // Like the other string setters, this ignores null or empty input and keeps the previous
        // channel. That matters because the builder is created with this channel id.
        if (!TextUtils.isEmpty(id)) {
            channelId = id;
        }
    }

    public final void setContentText(String content) {
        if (!TextUtils.isEmpty(content)) {
            contentText = content;
        }
    }

    public final void setContentTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            contentTitle = title;
        }
    }

    public final void setSound(Uri sound) {
        // A null uri keeps the earlier sound, and showNotification uses the default tone while
        // none is set.
        if (sound != null) {
            this.sound = sound;
        }
    }

    public final void setNotifColor(int color) {
        // Any value is accepted, including 0. The value is replaced by the action color when
        // actions exist.
        notifColor = color;
    }

    public final void setDeleteIntent(PendingIntent pendingIntent) {
        if (pendingIntent != null) {
            deleteIntent = pendingIntent;
        }
    }

    public final void setNotifOrdinal(int ordinal) {
        // This is also the id clearCarouselState uses to cancel, so it must not change between
        // show and clear.
        this.notifOrdinal = ordinal;
    }

    public final void setNotificationPriority(int value) {
        // Accepts only -2 to 2, the NotificationCompat range from PRIORITY_MIN to PRIORITY_MAX.
        // Out-of-range values keep the previous priority, which is 0 by default.
        if (value >= -2 && value <= 2) {
            this.notificationPriority = value;
        }
    }
}
