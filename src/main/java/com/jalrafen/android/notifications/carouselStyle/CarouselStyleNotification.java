/*
 * Builds and updates a custom-layout notification that shows product items three at a time, with
 * arrows, wishlist buttons and per-item deep links. getInstance keeps one shared instance, filled
 * through the setters and addItems before downloadImages starts the image prefetches. The download
 * listener then calls showInitialItems, which fills the three slots and posts through
 * renderNotification. Each render stores a CarouselData snapshot inside every arrow and wishlist
 * PendingIntent. handleCarouselAction takes an event id with such a snapshot, restores state,
 * moves the window or toggles a wishlist, and renders again. clearState resets the instance after
 * the query link opens.
 */
package com.jalrafen.android.notifications.carouselStyle;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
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

import com.facebook.imagepipeline.common.Priority;
import com.jalrafen.android.R;
import com.jalrafen.android.fresco.MYNImageUtils;
import com.jalrafen.android.helpers.WishlistHelper;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.notifications.MyntraNotificationManager;
import com.jalrafen.android.notifications.model.NotificationItem;
import com.jalrafen.android.notifications.receivers.CustomNotificationEventReceiver;
import com.jalrafen.android.notifications.utils.BaseCustomNotification;
import com.jalrafen.mynaco.builders.resultset.CustomData;
import com.jalrafen.retail.sdk.model.collections.WishListActionRequestBody;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.jalrafen.retail.sdk.service.user.UserProfileManager;

import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.observers.ConsumerSingleObserver;
import io.reactivex.internal.operators.single.SingleObserveOn;
import io.reactivex.internal.operators.single.SingleSubscribeOn;
import io.reactivex.schedulers.Schedulers;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.collections.CollectionUtils;

import unnamed.CarouselWishlistConsumer;
import unnamed.ConcatHelper;

public class CarouselStyleNotification extends BaseCustomNotification {

    public static final String TAG = CarouselStyleNotification.class.getSimpleName();
    private static final String PLACEHOLDER_ICON_FILE_NAME = "placeHolderIcon";
    private static final String LARGE_ICON_FILE_NAME = "largeIcon";
    /**
     * Format names handed to the rich-notification callback; the download listener passes the same
     * literals.
     */
    public static final String CAROUSEL_FORMAT = "potraitCarousel";
    public static final String CAROUSEL_FORMAT_FALLBACK = "potraitCarouselFallback";
    /**
     * Bundle keys under which getEventPendingIntent stores the snapshot and the event id.
     */
    public static final String CAROUSAL_SET_UP_KEY = "CAROUSEL_SET_UP_KEY";
    public static final String CAROUSEL_NOTIFICATION_FIRED = "com.jalrafen.android.CAROUSEL_NOTIFICATION_FIRED";
    public static final String EVENT_CAROUSAL_ITEM_CLICKED_KEY = "CarouselItemClicked";
    /**
     * These ids also serve as PendingIntent request codes, so they must stay distinct. Any id not
     * listed in handleCarouselAction opens the query link instead.
     */
    private static final int EVENT_LEFT_ARROW_CLICKED = 1;
    private static final int EVENT_RIGHT_ARROW_CLICKED = 2;
    private static final int EVENT_LEFT_ITEM_WISHLIST_CLICKED = 4;
    private static final int EVENT_RIGHT_ITEM_WISHLIST_CLICKED = 5;
    private static final int EVENT_CENTER_ITEM_WISHLIST_CLICKED = 6;

    /**
     * Items that passed NotificationItemFilter, in carousel order. addItems creates this list as a
     * CopyOnWriteArrayList, but restoreState may replace it with the snapshot's list.
     */
    private List<NotificationItem> items;
    private String contentTitle = "";
    private String contentText = "";
    private String bigContentTitle = "";
    private String bigContentText = "";
    private String leftItemTitle = "";
    private String leftItemDescription = "";
    private String leftItemOffer = "";
    private String rightItemTitle = "";
    private String rightItemDescription = "";
    private String rightItemOffer = "";
    private String centerItemTitle = "";
    private String centerItemDescription = "";
    private String centerItemOffer = "";
    /**
     * Cache keys for the large icon and placeholder, set by renderNotification so the snapshot
     * carries keys instead of bitmaps.
     */
    private String largeIconPath;
    private String placeHolderImagePath;
    /**
     * Snapshot of this state that is attached to event intents; null tells renderNotification to
     * build a fresh one.
     */
    private CarouselData carouselData;
    private int notificationId = 999;
    /**
     * Index in items of the item in the left slot; center and right normally show the next two,
     * wrapping to index 0 near the end. It is static, so every instance shares it.
     */
    private static int currentStartIndex;
    /**
     * A NotificationCompat priority kept within -2..2 by its setter.
     */
    private int notificationPriority = 0;
    private NotificationItem leftItem;
    private NotificationItem rightItem;
    private NotificationItem centerItem;
    /**
     * When true, a tap outside the items opens the query link; otherwise the notification gets no
     * content intent.
     */
    private boolean isOtherRegionClickable;
    /**
     * Set to false when downloadImages finds an item without an image URL; renderNotification then
     * hides all three image views.
     */
    private boolean isImagesInCarousel = true;
    private Bitmap largeIcon;
    private Bitmap imagePlaceholder;
    private String query;
    private PendingIntent deleteIntent;
    private Uri sound;
    /**
     * Decoded once and used as the fallback for the large icon, the placeholder and any item
     * bitmap that cannot be loaded.
     */
    private static Bitmap appIcon;
    /**
     * Written by the download listeners: each callback adds one to a counter, and the listener
     * decides once their sum reaches numberOfImages.
     */
    private int successCount = 0;
    private int failCount = 0;
    private int numberOfImages = 0;
    private String subText = "";
    private String channelId;
    private int notifColor;
    private int notifOrdinal;
    /**
     * Shared instance returned by getInstance; it keeps the Context it was first created with.
     */
    private static CarouselStyleNotification carouselStyleNotification;
    /**
     * Static builder reused by every render, so each render must overwrite every value it sets.
     */
    private static NotificationCompat.Builder builderObject;
    /**
     * Each flag is set when any added item lacks that text; renderNotification then hides the
     * matching text view in all three slots.
     */
    private boolean isTitleMissing = false;
    private boolean isMessageMissing = false;
    private boolean isLabelMissing = false;

    /**
     * Bitmaps for the three slots; setCarouselItems replaces a slot's bitmap only when it gets a
     * non-null item.
     */
    private Bitmap leftItemBitmap;
    private Bitmap rightItemBitmap;
    private Bitmap centerItemBitmap;
    /**
     * Tinted wishlist icons, rebuilt on each render while wishlisting is allowed.
     */
    private Bitmap leftItemWishlistBitmap;
    private Bitmap rightItemWishlistBitmap;
    private Bitmap centerItemWishlistBitmap;

    /**
     * When true, renderNotification shows the wishlist buttons and binds their event intents.
     */
    private boolean allowWishlisting;

    public CarouselStyleNotification(Context context) {
        super(context, "CAROUSEL");
    }

    /**
     * Creates the shared instance on the first call and decodes the app icon once. Later calls
     * ignore their context and return the same object.
     */
    public static CarouselStyleNotification getInstance(Context context) {

        if (null == carouselStyleNotification) {
            carouselStyleNotification = new CarouselStyleNotification(context);
            appIcon = BitmapFactory.decodeResource(
                    context.getResources(), com.jalrafen.android.R.drawable.notificaiton_small_logo);
        }
        return carouselStyleNotification;
    }

    /**
     * Show the initial first 3 items. which is indicated by { currentStartIndex=0 }
     *
     */
    public static void showInitialItems(CarouselStyleNotification notification) {

        // Reset this to show first 3 items
        currentStartIndex = 0;

        // With an empty or null list nothing is rendered, because rendering happens only through
        // setCarouselItems. The null arguments below leave those slots holding whatever they
        // showed before.
        if (CollectionUtils.isNotEmpty(notification.items)) {

            // Show the first items provided.
            // In the list of 3 items, the first item will appear on left, 2nd item will appear at center and 3rd item
            // will appear on right

            if (notification.items.size() == 1) {
                // If there is only one item in the list. The left item will be filled and others will remain empty.

                notification.setCarouselItems(
                        notification.items.get(currentStartIndex),
                        null,
                        null
                );
            } else if (notification.items.size() == 2) {

                // If there is only 2 item in the list. left and center item will be filled.
                // and right item will remain empty

                notification.setCarouselItems(
                        notification.items.get(currentStartIndex),
                        notification.items.get(currentStartIndex + 1),
                        null
                );
            } else {

                // If there is 3 or more items, all three elements will be filled.

                notification.setCarouselItems(
                        notification.items.get(currentStartIndex),
                        notification.items.get(currentStartIndex + 1),
                        notification.items.get(currentStartIndex + 2)
                );
            }
        }
    }

    /**
     * Copies the snapshot's fields only when no snapshot is held. this.carouselData stays null
     * afterwards, so the next render builds a fresh snapshot from the restored fields. If a
     * snapshot is held for the same notification id, the argument is ignored and the in-memory
     * state wins.
     */
    public final void restoreState(CarouselData carouselData) {

        if (this.carouselData == null) {
            items = carouselData.carouselItems;
            contentTitle = carouselData.contentTitle;
            contentText = carouselData.contentText;
            bigContentTitle = carouselData.bigContentTitle;
            bigContentText = carouselData.bigContentText;
            notificationId = carouselData.notificationId;
            // The static window index is restored too, so arrow steps continue from the position
            // recorded in the snapshot.
            currentStartIndex = carouselData.currentStartIndex;
            notificationPriority = carouselData.notificationPriority;
            largeIconPath = carouselData.largeIcon;
            placeHolderImagePath = carouselData.imagePlaceholder;
            leftItem = carouselData.leftItem;
            rightItem = carouselData.rightItem;
            centerItem = carouselData.centerItem;
            isOtherRegionClickable = carouselData.isOtherRegionClickable;
            isImagesInCarousel = carouselData.isImagesInCarousel;
            query = carouselData.query;
            subText = carouselData.subText;
            notifColor = carouselData.notifColor;
            notifOrdinal = carouselData.notifOrdinal;
            channelId = carouselData.channelId;
            notifStyle = carouselData.notifStyle;
            isTitleMissing = carouselData.isTitleMissing;
            isMessageMissing = carouselData.isMessageMissing;
            isLabelMissing = carouselData.isLabelMissing;

            // The snapshot carries cache keys rather than bitmaps, so both icons are decoded again
            // from the image cache.
            if (null != largeIconPath) {
                largeIcon = MYNImageUtils.decodeCachedImage(largeIconPath);
            }
            if (null != placeHolderImagePath) {
                imagePlaceholder = MYNImageUtils.decodeCachedImage(placeHolderImagePath);
            }
        } else {
            // A different id drops the held snapshot and re-enters through the first branch,
            // loading the new notification's state.
            if (notificationId != carouselData.notificationId) {
                this.carouselData = null; // Unsetting carousel
                this.restoreState(carouselData); // resetting with new carousel
            }
        }

    }

    /**
     * Restores state from the event's snapshot, then acts on the event id. Arrow events move the
     * three-item window; setCarouselItems renders the result, and a scroll tracking event follows.
     */
    public final void handleCarouselAction(int eventId, CarouselData carouselData) {

        this.restoreState(carouselData);

        switch (eventId) {
            case EVENT_RIGHT_ARROW_CLICKED:

                // The step is taken only while the window start lies inside the list.
                if (items != null && items.size() > currentStartIndex) {

                    // The number of items from the window start to the end picks the step. Trace
                    // with 7 items: start 0 leaves 7, and the default moves to 3 (showing 3,4,5).
                    // Then 4 are left, so start moves to 6 (6,0,1). Then 1 is left, so start moves
                    // to 2 (2,3,4).
                    switch (items.size() - currentStartIndex) {

                        case 1:
                            currentStartIndex = 2;

                            this.setCarouselItems(
                                    items.get(currentStartIndex),
                                    items.get(currentStartIndex + 1),
                                    items.get((currentStartIndex + 2) % items.size())
                            );

                            break;

                        // Trace with 8 items: start 3 leaves 5 and moves to 6 (showing 6,7,0).
                        // That leaves 2, so start becomes 1 (1,2,3).
                        case 2:

                            currentStartIndex = 1;

                            this.setCarouselItems(
                                    items.get(currentStartIndex),
                                    items.get(currentStartIndex + 1),
                                    items.get(currentStartIndex + 2)
                            );

                            break;


                        // Exactly three remain when the window shows the last three items, for
                        // example start 3 of 6 items, so the window wraps to the beginning.
                        case 3:

                            currentStartIndex = 0;

                            this.setCarouselItems(
                                    items.get(currentStartIndex),
                                    items.get(currentStartIndex + 1),
                                    items.get(currentStartIndex + 2)
                            );
                            break;

                        case 4:

                            currentStartIndex += 3;

                            this.setCarouselItems(
                                    items.get(currentStartIndex),
                                    items.get(0),
                                    items.get(1)
                            );

                            break;

                        case 5:

                            currentStartIndex += 3;

                            this.setCarouselItems(
                                    items.get(currentStartIndex),
                                    items.get(currentStartIndex + 1),
                                    items.get(0)
                            );

                            break;

                        default:
                            currentStartIndex += 3;

                            this.setCarouselItems(
                                    items.get(currentStartIndex),
                                    items.get(currentStartIndex + 1),
                                    items.get(currentStartIndex + 2)
                            );
                            break;
                    }

                    // Sent once for each right-arrow event that passed the guard.
                    getRichNotificationCallback().trackActionEvent(buildDefaultEventParams(
                            "carousel action",
                            "&action=next",
                            "rich_notification_carousel_scroll",
                            "right",
                            "direction"
                    ));

                }

                break;

            case EVENT_LEFT_ARROW_CLICKED:


                if (items != null && items.size() > currentStartIndex) {

                    // Starts 0, 1 and 2 wrap backward from the end; any larger start steps back by
                    // 3. With 7 items, start 0 moves to 4 (showing 4,5,6), start 1 to 5 (5,6,0),
                    // and start 2 to 6 (6,0,1).
                    switch (currentStartIndex) {
                        case 0:

                            currentStartIndex = items.size() - 3;

                            this.setCarouselItems(
                                    items.get(currentStartIndex),
                                    items.get(currentStartIndex + 1),
                                    items.get(currentStartIndex + 2)
                            );

                            break;

                        case 1:

                            currentStartIndex = items.size() - 2;

                            this.setCarouselItems(
                                    items.get(currentStartIndex),
                                    items.get(currentStartIndex + 1),
                                    items.get(0)
                            );

                            break;

                        case 2:

                            currentStartIndex = items.size() - 1;

                            this.setCarouselItems(
                                    items.get(currentStartIndex),
                                    items.get(0),
                                    items.get(1)
                            );

                            break;

                        default:
                            currentStartIndex -= 3;

                            this.setCarouselItems(
                                    items.get(currentStartIndex),
                                    items.get(currentStartIndex + 1),
                                    items.get(currentStartIndex + 2)
                            );

                            break;
                    }

                    // Sent once for each left-arrow event that passed the guard.
                    getRichNotificationCallback().trackActionEvent(buildDefaultEventParams(
                            "carousel action",
                            "&action=prev",
                            "rich_notification_carousel_scroll",
                            "left",
                            "direction"
                    ));
                }

                break;

            // Wishlist events act on the item currently held in that slot.
            case EVENT_LEFT_ITEM_WISHLIST_CLICKED:
                toggleWishlist(leftItem);

                break;

            case EVENT_RIGHT_ITEM_WISHLIST_CLICKED:
                toggleWishlist(rightItem);

                break;

            case EVENT_CENTER_ITEM_WISHLIST_CLICKED:
                toggleWishlist(centerItem);

                break;

            // Any other event id opens the query link and then clears the state. If opening
            // throws, the exception is dropped and the state is kept.
            default:
                String url = query;
                try {
                    getRichNotificationCallback().openDeepLink(url);
                    clearState();
                } catch (Exception ignore) {
                }
        }
    }

    /**
     * Appends rather than replaces, so repeated calls accumulate items until clearState empties
     * the list. Null input is ignored.
     */
    public final void addItems(List<NotificationItem> notificationItems) {

        if (notificationItems == null) {
            return;
        }

        // Created lazily as a CopyOnWriteArrayList, whose iterator walks a snapshot, so
        // removeItemsWithoutImages can remove entries while looping.
        if (items == null) {
            items = new CopyOnWriteArrayList<>();
        }

        // keep only the items with a valid image url; missing title, message or label is flagged.
        List<NotificationItem> filteredNotificationItems = new NotificationItemFilter(this, notificationItems);
        items.addAll(filteredNotificationItems);
    }

    public final void enableOtherRegionClick() {

        isOtherRegionClickable = true;
    }

    /**
     * An empty or null query is ignored, keeping the previous link.
     */
    public final void setQuery(String query) {
        if (!TextUtils.isEmpty(query)) {
            this.query = query;
        }
    }

    /**
     * When we swipe, wishlist icon has to reflect on the basis of current set of product on viewpager
     * current products on viewpager is enumerated by {@code centerItem, rightItem, leftItem}
     * so we are not using currentStartIndex
     */
    public final void toggleWishlist(NotificationItem notificationItem) {

        // user not logged in
        if (UserProfileManager.getInstance().getUser() == null) {
            // A logged-out user is sent to login and nothing is toggled.
            getRichNotificationCallback().showLogin();
            return;
        }

        // already wishlisting the product.
        if (notificationItem.inProgress) {
            // While inProgress is set, repeated taps for the same item return here. It is set just
            // below and not cleared in this method.
            return;
        }

        notificationItem.inProgress = true;

        WishListActionRequestBody.Style.Builder builder = new WishListActionRequestBody.Style.Builder();

        builder.setStyleId(notificationItem.styleId);
        builder.setSource("NOTIF_CAROUSAL");

        WishListActionRequestBody.Style styleAction = builder.build();

        // The current flag picks the direction: a wishlisted item is deleted and any other is
        // added. The same flag is passed to updateWishlistStyles.
        boolean isWishlisted = notificationItem.wishlisted;
        String action = "add";

        if (isWishlisted) {
            action = "delete";
        }

        // The request runs on the io scheduler, and its result is delivered on the main thread to
        // one of two CarouselWishlistConsumer instances.
        Single subscribeOn = WishlistHelper.INSTANCE.updateWishlistStyles(styleAction, isWishlisted, Boolean.FALSE, null)
                .subscribeOn(Schedulers.io());
        Scheduler scheduler = AndroidSchedulers.mainThread();
        Single single = new SingleObserveOn<>(subscribeOn, scheduler);
        single.subscribe(new ConsumerSingleObserver<>(new CarouselWishlistConsumer(this, notificationItem, action, 0), new CarouselWishlistConsumer(this, notificationItem, action, 1))); // success or failure handling


        // Manual render because we are not using currentStartIndex and re-binding all items on viewpager.
        renderNotification();

    }

    /**
     * Returns null when the callback throws. Callers pass that null straight to
     * setOnClickPendingIntent or setContentIntent.
     */
    public final PendingIntent getPendingIntentForUrl(String link) {

        try {

            return getRichNotificationCallback().getPendingIntent(link);

        } catch (Exception e) {
            L.logError(TAG + "Unable to get pending intent");
        }

        return null;
    }

    /**
     * Builds a broadcast to CustomNotificationEventReceiver carrying the event id and the current
     * snapshot. Intents differing only in extras match one PendingIntent, so the event id serves
     * as the request code to keep one per event. FLAG_UPDATE_CURRENT puts the newest snapshot into
     * it on each render.
     */
    public final PendingIntent getEventPendingIntent(int eventId) {

        Intent intent = new Intent(context, CustomNotificationEventReceiver.class);
        intent.setAction(CAROUSEL_NOTIFICATION_FIRED);

        Bundle bundle = new Bundle();
        bundle.putInt(EVENT_CAROUSAL_ITEM_CLICKED_KEY, eventId);
        bundle.putSerializable(CAROUSAL_SET_UP_KEY, carouselData);

        intent.putExtras(bundle);

        int requestCode = eventId;

        int flag = PendingIntent.FLAG_UPDATE_CURRENT;

        // FLAG_IMMUTABLE is added only from API 23 on, where the flag exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flag = flag | PendingIntent.FLAG_IMMUTABLE;
        }

        return PendingIntent.getBroadcast(context, requestCode, intent, flag);
    }

    /**
     * Starts one prefetch per item and leaves the format decision to the listeners. If any item
     * lacks an image URL, nothing is downloaded and the fallback format is set at once.
     */
    public final void downloadImages() {

        if (CollectionUtils.isNotEmpty(items)) {

            // The listeners compare their combined callback count with this value.
            numberOfImages = items.size();

            boolean wholeCarouselImagePresent = true;

            for (NotificationItem item : items) {

                if (TextUtils.isEmpty(item.image)) {
                    wholeCarouselImagePresent = false;
                    break;
                }
            }

            if (wholeCarouselImagePresent) {

                if (CollectionUtils.isNotEmpty(items)) {

                    // The counters reset before the first prefetch starts, so this round's
                    // callbacks count from zero.
                    successCount = 0;
                    failCount = 0;

                    for (int i = 0; i < items.size(); i++) {

                        if (!TextUtils.isEmpty(items.get(i).image)) {

                            MYNImageUtils.prefetchBitmap(items.get(i).image, Priority.HIGH,
                                    context, new CarouselImageDownloadListener(this));
                        }
                    }
                }

            } else {

                isImagesInCarousel = false;

                getRichNotificationCallback().setNotificationFormat(CAROUSEL_FORMAT_FALLBACK);
                getRichNotificationCallback().onImagesFailed();
            }
        }
    }

    /**
     * The parameters are left, center and right, matching items[start], items[start+1] and
     * items[start+2]. A null argument keeps that slot's item, texts and bitmap unchanged. Every
     * call ends in a render.
     */
    public final void setCarouselItems(NotificationItem leftItem, NotificationItem centerItem, NotificationItem rightItem) {

        if (leftItem != null) {
            this.leftItem = leftItem;
            leftItemTitle = leftItem.title;
            leftItemDescription = leftItem.message;
            leftItemOffer = leftItem.label;
            // getItemBitmap may return the placeholder, the app icon or null instead of the item's
            // own image.
            leftItemBitmap = getItemBitmap(this.leftItem);
        }

        if (rightItem != null) {
            this.rightItem = rightItem;
            rightItemTitle = rightItem.title;
            rightItemDescription = rightItem.message;
            rightItemOffer = rightItem.label;
            rightItemBitmap = getItemBitmap(this.rightItem);
        }

        if (centerItem != null) {
            this.centerItem = centerItem;
            centerItemTitle = centerItem.title;
            centerItemDescription = centerItem.message;
            centerItemOffer = centerItem.label;
            centerItemBitmap = getItemBitmap(this.centerItem);
        }

        renderNotification();
    }

    /**
     * These static accessors give the download listener and the item filter access to private
     * state.
     */
    public static void markTitleMissing(CarouselStyleNotification carouselStyleNotification) {
        carouselStyleNotification.isTitleMissing = true;
    }

    public static void markMessageMissing(CarouselStyleNotification carouselStyleNotification) {
        carouselStyleNotification.isMessageMissing = true;
    }

    public static void markLabelMissing(CarouselStyleNotification carouselStyleNotification) {
        carouselStyleNotification.isLabelMissing = true;
    }

    public static int getSuccessCount(CarouselStyleNotification carouselStyleNotification) {
        return carouselStyleNotification.successCount;
    }

    public static void incrementSuccessCount(CarouselStyleNotification carouselStyleNotification) {
        carouselStyleNotification.successCount = carouselStyleNotification.successCount + 1;
    }

    public static int getFailCount(CarouselStyleNotification carouselStyleNotification) {
        return carouselStyleNotification.failCount;
    }

    public static void incrementFailCount(CarouselStyleNotification carouselStyleNotification) {
        carouselStyleNotification.failCount = carouselStyleNotification.failCount + 1;
    }

    public static int getNumberOfImages(CarouselStyleNotification carouselStyleNotification) {
        return carouselStyleNotification.numberOfImages;
    }

    public static List getItems(CarouselStyleNotification carouselStyleNotification) {
        return carouselStyleNotification.items;
    }

    /**
     * Decodes the wishlist icon and tints a mutable copy: watermelon when wishlisted, blueberry_50
     * otherwise. The tint comes from a LightingColorFilter that multiplies each pixel's channels
     * by the chosen color.
     */
    public final Bitmap getWishlistBitmap(boolean isWishlisted) {

        Bitmap bitmap = BitmapFactory.decodeResource(
                context.getResources(),
                R.drawable.pn_wishlist_icon);

        int colorTone;

        if (isWishlisted) {

            colorTone = ContextCompat.getColor(context, R.color.watermelon);
        } else {

            colorTone = ContextCompat.getColor(context, R.color.blueberry_50);
        }

        // The true flag makes the copy mutable, which a Canvas needs in order to draw into it.
        Bitmap bitmapResult = bitmap.copy(bitmap.getConfig(), true);

        Paint paint = new Paint();

        ColorFilter filter = new LightingColorFilter(colorTone, 1);
        paint.setColorFilter(filter);
        Canvas canvas = new Canvas(bitmapResult);
        canvas.drawBitmap(bitmapResult, 0, 0, paint);

        return bitmapResult;
    }

    /**
     * An item counts as loaded when its image decodes from the cache. Items with an empty URL are
     * kept, and those whose decode returns null are removed.
     */
    public static void removeItemsWithoutImages(CarouselStyleNotification carouselStyleNotification) {
        if (CollectionUtils.isNotEmpty(carouselStyleNotification.items)) {

            for (NotificationItem item : carouselStyleNotification.items) {

                if (!TextUtils.isEmpty(item.image)) {

                    Bitmap bitmap = MYNImageUtils.decodeCachedImage(item.image);

                    if (bitmap == null) {

                        carouselStyleNotification.items.remove(item);
                    }
                }
            }
        }
    }

    /**
     * Falls back in order: cached image, then placeholder, then app icon, then null; each miss is
     * logged. A null item goes straight to the final log and returns null.
     */
    public final Bitmap getItemBitmap(NotificationItem item) {

        if (item != null) {
            if (!TextUtils.isEmpty(item.image)) {

                Bitmap itemBitmap = MYNImageUtils.decodeCachedImage(item.image);
                if (itemBitmap != null) {
                    return itemBitmap;
                } else {
                    L.logThrowable(new MyntraException(TAG + " bitmap is null " + item.image));
                }

            } else {
                L.logThrowable(new MyntraException(TAG + " Image url is null or empty " + item.toString()));
            }

            if (imagePlaceholder != null) {
                return imagePlaceholder;
            } else if (appIcon != null) {
                return appIcon;
            }
        }

        L.logThrowable(new MyntraException(ConcatHelper.concat(new StringBuilder(), TAG, " Item url is null")));
        return null;
    }

    /**
     * Runs only when a list exists. It evicts each item image from the cache, resets content,
     * counters and the snapshot, then cancels the posted notification by its ordinal, ignoring any
     * failure. Sound, priority, ordinal, the wishlisting flag, slot items and slot bitmaps are
     * left as they are and carry into the next use of the shared instance.
     */
    public final void clearState() {

        if (items != null) {

            for (NotificationItem item : items) {
                MYNImageUtils.evictImage(item.image);
            }

            items.clear();
            isOtherRegionClickable = false;
            isImagesInCarousel = true;
            largeIcon = null;
            placeHolderImagePath = null;
            imagePlaceholder = null;
            // The texts become empty here. The setters ignore null, so after clearing they stay
            // empty until a non-null value is set.
            contentText = "";
            contentTitle = "";
            bigContentText = "";
            bigContentTitle = "";
            query = null;
            successCount = 0;
            failCount = 0;
            deleteIntent = null;
            carouselData = null;
            // The static window index returns to the first item.
            currentStartIndex = 0;
            subText = null;
            channelId = null;
            notifColor = 0;
            isTitleMissing = false;
            isMessageMissing = false;
            isLabelMissing = false;

            try {
                ((NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE))
                        .cancel(notifOrdinal);
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Does nothing while items is null or empty. Otherwise it refreshes the snapshot and builds
     * the expanded and collapsed RemoteViews from the slot fields. It then binds item links and
     * event intents and posts with notifOrdinal as the id, so each render replaces the shown
     * notification.
     */
    public final void renderNotification() {

        if (CollectionUtils.isNotEmpty(items)) {

            // A fresh snapshot is built when none exists or the id changed. Otherwise only the
            // window, the slots and the ordinal are updated, so texts set later keep their first
            // captured values in the snapshot.
            if (carouselData == null || carouselData.notificationId != notificationId) {

                // Bitmaps go into the image cache under fixed keys, and only the keys enter the
                // snapshot; restoreState decodes them back.
                if (largeIcon != null) {
                    largeIconPath = LARGE_ICON_FILE_NAME;
                    MYNImageUtils.cacheBitmap(LARGE_ICON_FILE_NAME, largeIcon);
                }
                if (imagePlaceholder != null) {
                    placeHolderImagePath = PLACEHOLDER_ICON_FILE_NAME;
                    MYNImageUtils.cacheBitmap(PLACEHOLDER_ICON_FILE_NAME, imagePlaceholder);
                }
                carouselData = new CarouselData();
                carouselData.carouselItems = items;
                carouselData.contentTitle = contentTitle;
                carouselData.contentText = contentText;
                carouselData.bigContentTitle = bigContentTitle;
                carouselData.bigContentText = bigContentText;
                carouselData.notificationId = notificationId;
                carouselData.notificationPriority = notificationPriority;
                carouselData.currentStartIndex = currentStartIndex;
                carouselData.largeIcon = largeIconPath;
                carouselData.imagePlaceholder = placeHolderImagePath;
                carouselData.leftItem = leftItem;
                carouselData.rightItem = rightItem;
                carouselData.centerItem = centerItem;
                carouselData.isOtherRegionClickable = isOtherRegionClickable;
                carouselData.isImagesInCarousel = isImagesInCarousel;
                carouselData.query = query;
                carouselData.subText = subText;
                carouselData.notifColor = notifColor;
                carouselData.notifOrdinal = notifOrdinal;
                carouselData.channelId = channelId;
                carouselData.notifStyle = notifStyle;
                carouselData.isTitleMissing = isTitleMissing;
                carouselData.isMessageMissing = isMessageMissing;
                carouselData.isLabelMissing = isLabelMissing;
            } else {

                carouselData.currentStartIndex = currentStartIndex;
                carouselData.leftItem = leftItem;
                carouselData.rightItem = rightItem;
                carouselData.centerItem = centerItem;
                carouselData.notifOrdinal = notifOrdinal;
            }

            // appIcon is set only in getInstance, so it is decoded here if still null.
            if (appIcon == null) {
                appIcon = BitmapFactory.decodeResource(
                        context.getResources(), com.jalrafen.android.R.drawable.notificaiton_small_logo);
            }

            // The fallbacks are stored in the fields, so later renders and snapshots see the app
            // icon rather than null.
            if (largeIcon == null) {
                largeIcon = appIcon;
            }
            if (imagePlaceholder == null) {
                imagePlaceholder = appIcon;
            }

            // When wishlisting is on, an unset slot is tinted as not wishlisted. Each icon
            // is tinted from its item's wishlisted flag.
            if (allowWishlisting) {
                // An empty slot gets the not-wishlisted tint.
                leftItemWishlistBitmap = getWishlistBitmap(leftItem != null && leftItem.wishlisted);
                rightItemWishlistBitmap = getWishlistBitmap(rightItem != null && rightItem.wishlisted);
                centerItemWishlistBitmap = getWishlistBitmap(centerItem != null && centerItem.wishlisted);
            }

            // An empty collapsed title falls back to the app name.
            if (TextUtils.isEmpty(contentTitle)) {
                String appName = context.getString(R.string.app_name);

                if (appName != null) {
                    contentTitle = appName;
                }
            }

            // restoreState can copy a null big text from a snapshot, so it is normalised to empty
            // before Html.fromHtml.
            if (bigContentText == null) {
                bigContentText = "";
            }
            // custom notification layout

            int layout = R.layout.carousel_notification_layout;

            RemoteViews notificationLayout = new RemoteViews
                    (context.getApplicationContext().getPackageName(), layout);

            int layoutCollapsed;

            // Android 12 and above use a different collapsed layout, and the checks below hide the
            // expanded header and app icon there.
            if (MyntraNotificationManager.isBelowAndroid12()) {
                layoutCollapsed = R.layout.carousel_notification_layout_collapsed;

            } else {
                layoutCollapsed = R.layout.carousel_notif_layout_12_collapsed;

            }

            RemoteViews notificationLayoutCollapsed = new RemoteViews
                    (context.getApplicationContext().getPackageName(), layoutCollapsed);

            /**
             * changes to notification style along with styling to safely handle missing required parameters
             */

            notificationLayout.setViewVisibility(R.id.ivArrowLeft, items.size() < 4 ? View.GONE : View.VISIBLE);
            // The arrows appear only from 4 items, when there is more to scroll to than the three
            // slots.
            notificationLayout.setViewVisibility(R.id.ivArrowRight, items.size() < 4 ? View.GONE : View.VISIBLE);
            // The right slot needs 3 items and the center 2, so a single item shows only the left
            // slot.
            notificationLayout.setViewVisibility(R.id.llRightItemLayout, items.size() < 3 ? View.GONE : View.VISIBLE);
            notificationLayout.setViewVisibility(R.id.llCenterItemLayout, items.size() < 2 ? View.GONE : View.VISIBLE);

            // One item missing a field hides that text view in every slot, not only in its own.
            notificationLayout.setViewVisibility(R.id.tvLeftTitleText, isTitleMissing ? View.GONE : View.VISIBLE);
            notificationLayout.setViewVisibility(R.id.tvLeftDescriptionText, isMessageMissing ? View.GONE : View.VISIBLE);
            notificationLayout.setViewVisibility(R.id.tvLeftOfferText, isLabelMissing ? View.GONE : View.VISIBLE);

            notificationLayout.setViewVisibility(R.id.tvRightTitleText, isTitleMissing ? View.GONE : View.VISIBLE);
            notificationLayout.setViewVisibility(R.id.tvRightDescriptionText, isMessageMissing ? View.GONE : View.VISIBLE);
            notificationLayout.setViewVisibility(R.id.tvRightOfferText, isLabelMissing ? View.GONE : View.VISIBLE);

            notificationLayout.setViewVisibility(R.id.tvCenterTitleText, isTitleMissing ? View.GONE : View.VISIBLE);
            notificationLayout.setViewVisibility(R.id.tvCenterDescriptionText, isMessageMissing ? View.GONE : View.VISIBLE);
            notificationLayout.setViewVisibility(R.id.tvCenterOfferText, isLabelMissing ? View.GONE : View.VISIBLE);

            // All three image views hide together once downloadImages finds an item without an
            // image.
            notificationLayout.setViewVisibility(R.id.ivImageLeft, isImagesInCarousel ? View.VISIBLE : View.GONE);
            notificationLayout.setViewVisibility(R.id.ivImageRight, isImagesInCarousel ? View.VISIBLE : View.GONE);
            notificationLayout.setViewVisibility(R.id.ivImageCenter, isImagesInCarousel ? View.VISIBLE : View.GONE);

            if (!MyntraNotificationManager.isBelowAndroid12()) {
                notificationLayout.setViewVisibility(R.id.ll_notif_header, View.GONE);
                notificationLayout.setViewVisibility(R.id.ivAppIcon, View.GONE);
            }

            if (!MyntraNotificationManager.isBelowAndroid12()) {
                // setViewPadding takes pixels: left 8, top 0, right 16, bottom 0.
                notificationLayout.setViewPadding(R.id.ll_notif_desc, 8, 0, 16, 0);
            }

            // A slot gets its image and link only when its bitmap is set. The link comes from the
            // snapshot's item, which the snapshot step above has just set to match the slot.
            if (leftItemBitmap != null) {
                notificationLayout.setImageViewBitmap(R.id.ivImageLeft, leftItemBitmap);
                notificationLayout.setOnClickPendingIntent(R.id.llLeftItemLayout, getPendingIntentForUrl(carouselData.leftItem.url));
            }

            if (rightItemBitmap != null) {
                notificationLayout.setImageViewBitmap(R.id.ivImageRight, rightItemBitmap);
                notificationLayout.setOnClickPendingIntent(R.id.llRightItemLayout, getPendingIntentForUrl(carouselData.rightItem.url));
            }

            if (centerItemBitmap != null) {
                notificationLayout.setImageViewBitmap(R.id.ivImageCenter, centerItemBitmap);
                notificationLayout.setOnClickPendingIntent(R.id.llCenterItemLayout, getPendingIntentForUrl(carouselData.centerItem.url));
            }

            // The buttons show only when wishlisting is allowed; an icon is set only when its
            // tinted bitmap exists.
            if (allowWishlisting) {
                notificationLayout.setViewVisibility(R.id.btn_left_wishlist, View.VISIBLE);
                notificationLayout.setViewVisibility(R.id.btn_right_wishlist, View.VISIBLE);
                notificationLayout.setViewVisibility(R.id.btn_center_wishlist, View.VISIBLE);

                if (leftItemWishlistBitmap != null) {
                    notificationLayout.setImageViewBitmap(R.id.btn_left_wishlist, leftItemWishlistBitmap);
                }
                if (rightItemWishlistBitmap != null) {
                    notificationLayout.setImageViewBitmap(R.id.btn_right_wishlist, rightItemWishlistBitmap);
                }
                if (centerItemWishlistBitmap != null) {
                    notificationLayout.setImageViewBitmap(R.id.btn_center_wishlist, centerItemWishlistBitmap);
                }

            }


            // custom notification text
            notificationLayout.setTextViewText(R.id.tvTitle, Html.fromHtml(bigContentTitle));
            notificationLayout.setTextViewText(R.id.tvMessage, Html.fromHtml(bigContentText));

            // "&#8226;" becomes a bullet through Html.fromHtml. For example, the header reads
            // "<app name>  •  09:05 PM  •  <subText>", and the last part is omitted when subText
            // is empty.
            String header = TextUtils.isEmpty(subText) ? "" : "  &#8226;  " + subText;

            // "hh:mm a" gives 12-hour time with an AM/PM marker; the collapsed view builds the
            // same heading again below.
            String heading = context.getString(R.string.app_name) + "  &#8226;  " + DateFormat.format("hh:mm a", Calendar
                    .getInstance(Locale.ENGLISH).getTimeInMillis());
            notificationLayout.setTextViewText(R.id.tvHeader, Html.fromHtml(heading + header));

            notificationLayout.setTextViewText(R.id.tvRightTitleText, Html.fromHtml(rightItemTitle));
            notificationLayout.setTextViewText(R.id.tvRightDescriptionText, Html.fromHtml(rightItemDescription));
            // Offer labels are set as plain text, while titles and descriptions go through
            // Html.fromHtml.
            notificationLayout.setTextViewText(R.id.tvRightOfferText, (rightItemOffer));

            notificationLayout.setTextViewText(R.id.tvCenterDescriptionText, Html.fromHtml(centerItemDescription));
            notificationLayout.setTextViewText(R.id.tvCenterTitleText, Html.fromHtml(centerItemTitle));
            notificationLayout.setTextViewText(R.id.tvCenterOfferText, centerItemOffer);

            notificationLayout.setTextViewText(R.id.tvLeftTitleText, Html.fromHtml(leftItemTitle));
            notificationLayout.setTextViewText(R.id.tvLeftDescriptionText, Html.fromHtml(leftItemDescription));
            notificationLayout.setTextViewText(R.id.tvLeftOfferText, leftItemOffer);

            // custom collapsed notification text
            notificationLayoutCollapsed.setTextViewText(R.id.tvTitle, Html.fromHtml(bigContentTitle));
            notificationLayoutCollapsed.setTextViewText(R.id.tvMessage, Html.fromHtml(bigContentText));

            String footer = TextUtils.isEmpty(subText) ? "" : "  &#8226;  " + subText;

            String plainAppHeading = context.getString(R.string.app_name) + "  &#8226;  " + DateFormat.format("hh:mm a", Calendar
                    .getInstance(Locale.ENGLISH).getTimeInMillis());
            notificationLayoutCollapsed.setTextViewText(R.id.tvHeader, Html.fromHtml(plainAppHeading + footer));

            // The arrow intents are bound even when the arrows are hidden. Each carries the
            // snapshot prepared above.
            notificationLayout.setOnClickPendingIntent(R.id.ivArrowRight, getEventPendingIntent(EVENT_RIGHT_ARROW_CLICKED));
            notificationLayout.setOnClickPendingIntent(R.id.ivArrowLeft, getEventPendingIntent(EVENT_LEFT_ARROW_CLICKED));

            if (allowWishlisting) {
                notificationLayout.setOnClickPendingIntent(R.id.btn_right_wishlist, getEventPendingIntent(EVENT_RIGHT_ITEM_WISHLIST_CLICKED));
                notificationLayout.setOnClickPendingIntent(R.id.btn_left_wishlist, getEventPendingIntent(EVENT_LEFT_ITEM_WISHLIST_CLICKED));
                notificationLayout.setOnClickPendingIntent(R.id.btn_center_wishlist, getEventPendingIntent(EVENT_CENTER_ITEM_WISHLIST_CLICKED));
            }
            // Rendering Notification.

            if (builderObject == null) {
                // The channel id passed here matters only on the first render; setChannelId below
                // updates it each time.
                builderObject = new NotificationCompat.Builder(context, channelId);
            }
            NotificationCompat.Builder builder = builderObject;
            // Every field is set on each render because the builder is shared; that is why a null
            // sub text and a null content intent are set explicitly.
            builder.setContentTitle(Html.fromHtml(contentTitle));
            builder.setContentText(Html.fromHtml(contentText));
            builder.setSmallIcon(R.drawable.notification_small_icon);
            builder.setDeleteIntent(deleteIntent);
            builder.setChannelId(channelId);
            builder.setCustomBigContentView(notificationLayout);
            builder.setCustomContentView(notificationLayoutCollapsed);
            // Posts after arrow or wishlist taps do not sound again while the notification is
            // still shown.
            builder.setOnlyAlertOnce(true);
            builder.setColor(notifColor);
            builder.setPriority(notificationPriority);

            if (!TextUtils.isEmpty(subText)) {
                builder.setSubText(Html.fromHtml(subText));

            } else {
                builder.setSubText(null);
            }

            // The large icon is set only below Android 12.
            if (MyntraNotificationManager.isBelowAndroid12()) {
                builder.setLargeIcon(largeIcon);
            }

            if (isOtherRegionClickable) {

                builder.setContentIntent(getPendingIntentForUrl(query));
            } else {
                builder.setContentIntent(null);
            }


            // With no sound set, the default notification ringtone is used.
            builder.setSound(sound == null ? RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION) : sound);

            Notification notification = builder.build();

            try {
                NotificationManager notificationManager = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                // Without a NotificationManager, nothing is posted and the shown callback is
                // skipped. Any exception while posting is dropped.
                if (notificationManager == null) {
                    return;
                }

                notificationManager.notify(notifOrdinal, notification);

                getRichNotificationCallback().onNotificationShown();

            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Builds the tracking map passed to trackActionEvent. The label joins query and subLabel:
     * query "q" with "&count=3" gives "q&count=3", and a null query concatenates as "null".
     * "custom" carries the CAROUSEL tag and "mapping" the media-type fields. The widget keys are
     * present with null values.
     */
    public final HashMap buildEventParams(
            String action,
            String subLabel,
            String eventName,
            String customLabel,
            String mappingLabel,
            String customName,
            String mappingName,
            String customValue,
            String mappingValue) {

        HashMap<String, Object> params = ConcatHelper.mapOf("eventName", eventName);
        params.put("label", query + subLabel);
        params.put("category", "Push Notification");
        params.put("action", action);
        params.put("custom", new CustomData("CAROUSEL", customLabel, customName, customValue, null));
        params.put("mapping", new CustomData("notification media type", mappingLabel, mappingName, mappingValue, null));
        params.put("widget", null);
        params.put("widgetItems", null);

        return params;
    }

    /**
     * Fills the name and value slots of both CustomData entries with null.
     */
    public final HashMap buildDefaultEventParams(
            String action,
            String subLabel,
            String eventName,
            String customLabel,
            String mappingLabel
    ) {
        return buildEventParams(action, subLabel, eventName, customLabel, mappingLabel, null, null, null, null);
    }

    /**
     * Text setters ignore null, so a null argument keeps the current value; after clearState that
     * value is the empty string.
     */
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

    public final void setBigContentText(String bigContentText) {
        if (bigContentText != null) {
            this.bigContentText = bigContentText;
        }
    }

    public final void setBigContentTitle(String bigContentTitle) {
        if (bigContentTitle != null) {
            this.bigContentTitle = bigContentTitle;
        }
    }

    public final void setDeleteIntent(PendingIntent deleteIntent) {
        if (deleteIntent != null) {
            this.deleteIntent = deleteIntent;
        }
    }

    /**
     * If decoding fails the placeholder stays null, and renderNotification then uses the app icon.
     */
    public final void loadImagePlaceholder() {

        try {
            imagePlaceholder = BitmapFactory.decodeResource(
                    context.getResources(), com.jalrafen.android.R.drawable.image_placeholder);
        } catch (Exception ignore) {
            imagePlaceholder = null;
        }

    }

    /**
     * On failure, largeIcon keeps its previous value.
     */
    public final void loadLargeIcon() {

        try {
            largeIcon = BitmapFactory.decodeResource(
                    context.getResources(), com.jalrafen.android.R.drawable.notificaiton_small_logo);
        } catch (Exception ignore) {
        }
    }

    public final void setSound(Uri sound) {
        if (sound != null) {
            this.sound = sound;
        }
    }

    public final void setSubText(String subText) {
        if (subText != null) {
            this.subText = subText;
        }
    }

    public final void setNotifColor(int notifColor) {
        this.notifColor = notifColor;
    }

    /**
     * An empty or null id is ignored.
     */
    public final void setChannelId(String channelId) {

        if (!TextUtils.isEmpty(channelId)) {
            this.channelId = channelId;
        }
    }

    /**
     * The ordinal is the id used both to post and to cancel the notification.
     */
    public final void setNotifOrdinal(int notifOrdinal) {
        this.notifOrdinal = notifOrdinal;
    }

    public final void setNotificationPriority(int notificationPriority) {
        // Only -2 to 2 is accepted, the NotificationCompat range from PRIORITY_MIN to
        // PRIORITY_MAX. A value such as 3 is ignored and the previous value kept.
        if (notificationPriority >= -2 && notificationPriority <= 2) {

            this.notificationPriority = notificationPriority;
        }
    }

    public final void setAllowWishlisting(boolean allowWishlisting) {
        this.allowWishlisting = allowWishlisting;
    }
}
