/*
 * Handles the broadcasts sent by rich notification controls, choosing a branch by the intent's
 * action string and reading the click code and any setup payload from the extras. Each branch
 * works on the object returned by that style's getInstance(context). The product, GIF and carousel
 * branches first copy the serialized setup data onto that object and decode its cached images,
 * then route the click to it. GIF playback runs on a background handler under goAsync, and the
 * carousel arrows move a three-item window whose position is the static currentStartIndex. The
 * rating branches redraw the star row, submit the rating and report analytics, and the review
 * branch posts a confirmation and submits the typed reply.
 */
package com.jalrafen.android.notifications.receivers;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.RemoteInput;
import android.widget.RemoteViews;

import com.jalrafen.android.BaseBroadcastReceiver;
import com.jalrafen.android.R;
import com.jalrafen.android.commons.MYNSchedulars;
import com.jalrafen.android.commons.utils.SharedPreferenceHelper;
import com.jalrafen.android.fresco.MYNImageUtils;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.notifications.carouselStyle.CarouselData;
import com.jalrafen.android.notifications.carouselStyle.CarouselStyleNotification;
import com.jalrafen.android.notifications.customStyle.CustomV1StyleNotification;
import com.jalrafen.android.notifications.gifStyle.GifData;
import com.jalrafen.android.notifications.gifStyle.GifStyleNotification;
import com.jalrafen.android.notifications.model.NotificationItem;
import com.jalrafen.android.notifications.productStyle.ProductData;
import com.jalrafen.android.notifications.productStyle.ProductStyleNotification;
import com.jalrafen.android.notifications.ratingStyle.RatingStyleNotification;
import com.jalrafen.retail.sdk.model.RatingsRequest;
import com.jalrafen.retail.sdk.model.ReviewsRequest;
import com.jalrafen.retail.sdk.service.RatingsService;
import com.jalrafen.retail.sdk.service.ReviewsService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Keeps no fields of its own; all state it reads or changes lives on the notification objects it
 * looks up.
 */
public class CustomNotificationEventReceiver extends BaseBroadcastReceiver {

    /**
     * Only GIF playback leaves onReceive, through goAsync and the background handler; every other
     * branch makes its calls directly before returning.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        // getExtras returns null for an intent that carries no extras, and the next check turns
        // that into an early return.
        Bundle extras = intent.getExtras();

        if (extras == null || intent.getAction() == null) {
            return;
        }
        // A switch on a String throws NullPointerException for a null value, which is why a null
        // action is excluded first.
        switch (intent.getAction()) {
            case "com.jalrafen.android.PRODUCT_NOTIFICATION_FIRED":

                // Bundle.getInt returns 0 for an absent key, so the action > 0 test below also
                // rejects a broadcast that carries no click code.
                int action = extras.getInt("ProductlItemClicked");
                // getSerializable returns null for a missing key, and a value of another class
                // makes this cast throw ClassCastException.
                ProductData productData1 = (ProductData) extras.getSerializable("PRODUCT_SET_UP_KEY");
                if (action > 0 && productData1 != null) {
                    // All later reads and writes in this branch go to the object returned here,
                    // not to productData1 directly.
                    ProductStyleNotification productStyleNotification = ProductStyleNotification.getInstance(context);
                    // Reload the state when nothing is cached or the cache belongs to another notification
                    if (productStyleNotification.productData == null || productStyleNotification.notificationId != productData1.notificationId) {
                        // The copy runs when the object holds no productData or a different id;
                        // for example, an object holding id 7 that receives data with id 9 takes
                        // all fields from the new payload.
                        productStyleNotification.productData = null;

                        productStyleNotification.item = productData1.item;
                        productStyleNotification.contentTitle = productData1.contentTitle;
                        productStyleNotification.contentText = productData1.contentText;
                        productStyleNotification.bigContentTitle = productData1.bigContentTitle;
                        productStyleNotification.bigContentText = productData1.bigContentText;
                        productStyleNotification.notificationId = productData1.notificationId;
                        productStyleNotification.notificationPriority = productData1.notificationPriority;
                        productStyleNotification.largeIconPath = productData1.largeIcon;
                        productStyleNotification.placeHolderImagePath = productData1.imagePlaceholder;
                        productStyleNotification.isOtherRegionClickable = productData1.isOtherRegionClickable;
                        productStyleNotification.query = productData1.query;

                        // Images are decoded only for paths that were sent; a null path leaves
                        // largeIcon or placeHolderImage as they already were on the object.
                        if (productStyleNotification.largeIconPath != null) {
                            productStyleNotification.largeIcon = MYNImageUtils.decodeCachedImage(productStyleNotification.largeIconPath);
                        }
                        if (productStyleNotification.placeHolderImagePath != null) {
                            productStyleNotification.placeHolderImage = MYNImageUtils.decodeCachedImage(productStyleNotification.placeHolderImagePath);
                        }
                    }

                    // Codes 1, 2 and 3 and any other positive code all end in sendCallbackAction
                    // with the query just copied or already held.
                    switch (action) {
                        case 1:
                        case 2:
                        case 3:
                            productStyleNotification.sendCallbackAction(productStyleNotification.query);
                            break;
                        default:
                            productStyleNotification.sendCallbackAction(productStyleNotification.query);
                            break;
                    }
                }
                break;
            case "com.jalrafen.android.GIF_NOTIFICATION_FIRED":

                // Click code for the GIF controls; an absent extra reads as 0, which the key > 0
                // test rejects.
                int key = extras.getInt("EVENT_GIF_ITEM_CLICKED_KEY");
                GifData gifData = (GifData) extras.getSerializable("GIF_SET_UP_KEY");
                if (key > 0 && gifData != null) {
                    GifStyleNotification gifStyleNotification = GifStyleNotification.getInstance(context);
                    // Same copy rule as the product branch: the payload is applied when the object
                    // has no gifData or holds a different notification id.
                    if (gifStyleNotification.gifData == null || gifStyleNotification.notificationId != gifData.notificationId) {
                        gifStyleNotification.gifData = null;

                        gifStyleNotification.items = gifData.items;
                        gifStyleNotification.contentTitle = gifData.contentTitle;
                        gifStyleNotification.contentText = gifData.contentText;
                        gifStyleNotification.bigContentTitle = gifData.bigContentTitle;
                        gifStyleNotification.bigContentText = gifData.bigContentText;
                        gifStyleNotification.notificationId = gifData.notificationId;
                        gifStyleNotification.notificationPriority = gifData.notificationPriority;
                        gifStyleNotification.largeIconPath = gifData.largeIcon;
                        gifStyleNotification.placeHolderImagePath = gifData.placeholder;
                        gifStyleNotification.query = gifData.query;
                        gifStyleNotification.notificationClass = gifData.notificationClass;

                        if (gifStyleNotification.largeIconPath != null) {
                            gifStyleNotification.largeIcon = MYNImageUtils.decodeCachedImage(gifStyleNotification.largeIconPath);
                        }
                        // The placeholder bitmap is stored in productPlaceholder; a null path
                        // leaves the previous bitmap in place.
                        if (gifStyleNotification.placeHolderImagePath != null) {
                            gifStyleNotification.productPlaceholder = MYNImageUtils.decodeCachedImage(gifStyleNotification.placeHolderImagePath);
                        }
                    }

                    // Code 1 starts playback; codes 2 and 7 and every other positive code end in
                    // handleCompletion with the stored query.
                    switch (key) {
                        case 1:
                            // Playback waits 500 ms between frames, so it runs on the background
                            // thread and the broadcast is finished once the last frame is shown.
                            final PendingResult pendingResult = goAsync();
                            // The runnable reads and writes the GIF object's fields from the
                            // background handler's thread after onReceive has returned;
                            // pendingResult keeps the broadcast open until finish is called below.
                            MYNSchedulars.getBackgroundHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // Playback redraws the notification once per frame, 500 ms apart.
                                        // For example, 6 frames play for about 3 seconds.
                                        if (CollectionUtils.isNotEmpty(gifStyleNotification.items)) {
                                            // The loop checks isGifPlaying before each frame, so
                                            // once it reads false the loop stops at the next item.
                                            gifStyleNotification.isGifPlaying = true;
                                            gifStyleNotification.showPlayIcon = false;

                                            // The play event is reported once per playback, before
                                            // the first frame, and only when a callback is set.
                                            if (gifStyleNotification.iRichNotificationCallback != null) {
                                                gifStyleNotification.iRichNotificationCallback.onEvent(gifStyleNotification.buildTrackingParams("gif action", "&action=play", "rich_notification_media_gif_play"));
                                            }

                                            for (NotificationItem item : gifStyleNotification.items) {
                                                if (!gifStyleNotification.isGifPlaying) {
                                                    break;
                                                }
                                                // Each frame loads the item's image into imageBitmap
                                                // and redraws the notification; with 4 items it is
                                                // redrawn 4 times here and once more after the loop.
                                                gifStyleNotification.imageBitmap = gifStyleNotification.loadBitmap(item.image);
                                                gifStyleNotification.showNotification();
                                                Thread.sleep(500);
                                            }
                                            // After the last frame, or after the flag stopped the
                                            // loop, the play icon returns and the first item's
                                            // image is shown as a still frame; get(0) cannot fail
                                            // because the list was checked as non-empty.
                                            gifStyleNotification.isGifPlaying = false;
                                            gifStyleNotification.showPlayIcon = true;
                                            gifStyleNotification.imageBitmap = gifStyleNotification.loadBitmap(gifStyleNotification.items.get(0).image);
                                            gifStyleNotification.showNotification();
                                        }
                                    } catch (Exception ex) {
                                        // Any failure, including an interrupted sleep, resets both
                                        // flags so the play icon is expected again, but the
                                        // notification is not redrawn here.
                                        L.logErrorWithContext(ex, "Gif notification playback error");
                                        gifStyleNotification.isGifPlaying = false;
                                        gifStyleNotification.showPlayIcon = true;
                                    } finally {
                                        // finish runs on success and failure alike; without it the
                                        // broadcast opened by goAsync would not be released.
                                        pendingResult.finish();
                                    }
                                }
                            });
                            break;
                        case 2:
                        case 7:
                            gifStyleNotification.handleCompletion(gifStyleNotification.query);
                            break;
                        default:
                            gifStyleNotification.handleCompletion(gifStyleNotification.query);
                            break;
                    }
                }
                break;
            // This branch copies no setup data from the extras, so openNotification uses whatever
            // query the CustomV1 object already holds.
            case "com.jalrafen.android.CUSTOM_V1_NOTIFICATION_FIRED":
                // An absent NotifClicked extra reads as 0 and takes the else branch, which calls
                // the same openNotification as code 1.
                int customV1Action = extras.getInt("NotifClicked");
                CustomV1StyleNotification customNotificationStyle = CustomV1StyleNotification.getInstance(context);
                if (customV1Action == 1) {
                    customNotificationStyle.openNotification(customNotificationStyle.query);
                } else {
                    customNotificationStyle.openNotification(customNotificationStyle.query);
                }
                break;
            case "com.jalrafen.android.CAROUSEL_NOTIFICATION_FIRED":

                // Code 1 moves the window back, 2 moves it forward, 3 to 5 report the left, right
                // and center item, and 6 or any other positive code reports the query.
                int carouselAction = extras.getInt("CarouselItemClicked");
                CarouselData carouselData = (CarouselData) extras.getSerializable("CAROUSEL_SET_UP_KEY");
                if (carouselAction > 0 && carouselData != null) {
                    CarouselStyleNotification carouselStyleNotification = CarouselStyleNotification.getInstance(context);

                    // Same copy rule as the other branches; besides the text fields it restores
                    // the three visible items and the window position used by the arrow cases
                    // below.
                    if (carouselStyleNotification.carouselData == null || carouselStyleNotification.notificationId != carouselData.notificationId) {
                        carouselStyleNotification.carouselData = null;

                        carouselStyleNotification.items = carouselData.carouselItems;
                        carouselStyleNotification.contentTitle = carouselData.contentTitle;
                        carouselStyleNotification.contentText = carouselData.contentText;
                        carouselStyleNotification.bigContentTitle = carouselData.bigContentTitle;
                        carouselStyleNotification.bigContentText = carouselData.bigContentText;
                        carouselStyleNotification.notificationId = carouselData.notificationId;
                        // currentStartIndex is static, so this write sets the window position for
                        // the whole class, not only for this object.
                        CarouselStyleNotification.currentStartIndex = carouselData.currentStartIndex;
                        carouselStyleNotification.notificationPriority = carouselData.notificationPriority;
                        carouselStyleNotification.largeIconPath = carouselData.largeIcon;
                        carouselStyleNotification.placeHolderImagePath = carouselData.imagePlaceholder;
                        carouselStyleNotification.leftItem = carouselData.leftItem;
                        carouselStyleNotification.rightItem = carouselData.rightItem;
                        carouselStyleNotification.centerItem = carouselData.centerItem;
                        carouselStyleNotification.isOtherRegionClickable = carouselData.isOtherRegionClickable;
                        carouselStyleNotification.isImagesInCarousel = carouselData.isImagesInCarousel;
                        carouselStyleNotification.query = carouselData.query;

                        carouselStyleNotification.notificationClass = carouselData.notificationClass;

                        // The placeholder bitmap goes into imagePlaceholder; a null path leaves
                        // the previous bitmap in place.
                        if (carouselStyleNotification.largeIconPath != null) {
                            carouselStyleNotification.largeIcon = MYNImageUtils.decodeCachedImage(carouselStyleNotification.largeIconPath);
                        }
                        if (carouselStyleNotification.placeHolderImagePath != null) {
                            carouselStyleNotification.imagePlaceholder = MYNImageUtils.decodeCachedImage(carouselStyleNotification.placeHolderImagePath);
                        }
                    }

                    switch (carouselAction) {
                        // The guard needs a non-null list whose size exceeds the current start, so
                        // the start points into the list; if it fails, nothing is redrawn and no
                        // event is sent.
                        case 1:
                            if (carouselStyleNotification.items != null && carouselStyleNotification.items.size() > CarouselStyleNotification.currentStartIndex) {
                                List<NotificationItem> itemList = carouselStyleNotification.items;
                                // Move the three-item window back, wrapping around the start of the list
                                switch (CarouselStyleNotification.currentStartIndex) {
                                    // From the first window the start jumps to the last full
                                    // window: with 9 items it becomes 6, showing items 6, 7 and 8.
                                    case 0:
                                        CarouselStyleNotification.currentStartIndex = itemList.size() - 3;
                                        carouselStyleNotification.showCarousel(carouselStyleNotification.items.get(CarouselStyleNotification.currentStartIndex), carouselStyleNotification.items.get(CarouselStyleNotification.currentStartIndex + 1), carouselStyleNotification.items.get(CarouselStyleNotification.currentStartIndex + 2));
                                        break;
                                    // From start 1 with 9 items the start becomes 7 and the window
                                    // wraps, showing items 7, 8 and 0.
                                    case 1:
                                        CarouselStyleNotification.currentStartIndex = itemList.size() - 2;
                                        carouselStyleNotification.showCarousel(carouselStyleNotification.items.get(CarouselStyleNotification.currentStartIndex), carouselStyleNotification.items.get(CarouselStyleNotification.currentStartIndex + 1), carouselStyleNotification.items.get(0));
                                        break;
                                    // From start 2 with 9 items the start becomes 8, showing items
                                    // 8, 0 and 1.
                                    case 2:
                                        CarouselStyleNotification.currentStartIndex = itemList.size() - 1;
                                        carouselStyleNotification.showCarousel(carouselStyleNotification.items.get(CarouselStyleNotification.currentStartIndex), carouselStyleNotification.items.get(0), carouselStyleNotification.items.get(1));
                                        break;
                                    // Any start of 3 or more steps back by three with no wrap:
                                    // start 6 becomes 3, showing items 3, 4 and 5.
                                    default:
                                        CarouselStyleNotification.currentStartIndex = CarouselStyleNotification.currentStartIndex - 3;
                                        carouselStyleNotification.showCarousel(carouselStyleNotification.items.get(CarouselStyleNotification.currentStartIndex), carouselStyleNotification.items.get(CarouselStyleNotification.currentStartIndex + 1), carouselStyleNotification.items.get(CarouselStyleNotification.currentStartIndex + 2));
                                        break;
                                }

                                // The left-scroll event is sent after the redraw, only when the
                                // guard passed and a callback is set.
                                if (carouselStyleNotification.iRichNotificationCallback != null) {
                                    carouselStyleNotification.iRichNotificationCallback.onEvent(carouselStyleNotification.buildEventParams("carousel action", "&action=prev", "rich_notification_carousel_scroll", "left", "direction"));
                                }
                            }
                            break;
                        case 2:
                            if (carouselStyleNotification.items != null && carouselStyleNotification.items.size() > CarouselStyleNotification.currentStartIndex) {
                                List<NotificationItem> itemList = carouselStyleNotification.items;
                                // Move the three-item window forward, wrapping around the end of the list
                                int difference = itemList.size() - CarouselStyleNotification.currentStartIndex;
                                // The case is chosen by how many items remain from the current
                                // start to the end of the list; 9 items with start 8 give a
                                // difference of 1.
                                switch (difference) {
                                    // Difference 1 means the window showed the last item and then
                                    // items 0 and 1, so the next one starts at 2; the third index
                                    // is taken modulo the size, which with 9 items is 4, showing
                                    // items 2, 3 and 4.
                                    case 1:
                                        CarouselStyleNotification.currentStartIndex = 2;
                                        carouselStyleNotification.showCarousel(carouselStyleNotification.items.get(CarouselStyleNotification.currentStartIndex), carouselStyleNotification.items.get(CarouselStyleNotification.currentStartIndex + 1), carouselStyleNotification.items.get((CarouselStyleNotification.currentStartIndex + 2) % carouselStyleNotification.items.size()));
                                        break;
                                    // Difference 2, e.g. start 7 of 9 showing 7, 8 and 0,
                                    // continues at start 1 with items 1, 2 and 3.
                                    case 2:
                                        CarouselStyleNotification.currentStartIndex = 1;
                                        carouselStyleNotification.showCarousel(carouselStyleNotification.items.get(CarouselStyleNotification.currentStartIndex), carouselStyleNotification.items.get(CarouselStyleNotification.currentStartIndex + 1), carouselStyleNotification.items.get(CarouselStyleNotification.currentStartIndex + 2));
                                        break;
                                    // Difference 3 means the last full window was shown, e.g.
                                    // start 6 of 9, so the window returns to items 0, 1 and 2.
                                    case 3:
                                        CarouselStyleNotification.currentStartIndex = 0;
                                        carouselStyleNotification.showCarousel(carouselStyleNotification.items.get(CarouselStyleNotification.currentStartIndex), carouselStyleNotification.items.get(CarouselStyleNotification.currentStartIndex + 1), carouselStyleNotification.items.get(CarouselStyleNotification.currentStartIndex + 2));
                                        break;
                                    // Difference 4, e.g. start 5 of 9, moves the start to 8 and
                                    // wraps, showing items 8, 0 and 1.
                                    case 4:
                                        CarouselStyleNotification.currentStartIndex = CarouselStyleNotification.currentStartIndex + 3;
                                        carouselStyleNotification.showCarousel(carouselStyleNotification.items.get(CarouselStyleNotification.currentStartIndex), carouselStyleNotification.items.get(0), carouselStyleNotification.items.get(1));
                                        break;
                                    // Difference 5, e.g. start 4 of 9, moves the start to 7,
                                    // showing items 7, 8 and 0.
                                    case 5:
                                        CarouselStyleNotification.currentStartIndex = CarouselStyleNotification.currentStartIndex + 3;
                                        carouselStyleNotification.showCarousel(carouselStyleNotification.items.get(CarouselStyleNotification.currentStartIndex), carouselStyleNotification.items.get(CarouselStyleNotification.currentStartIndex + 1), carouselStyleNotification.items.get(0));
                                        break;
                                    // Six or more items from the start leave room for a full
                                    // window: start 3 of 9 becomes 6, showing items 6, 7 and 8.
                                    default:
                                        CarouselStyleNotification.currentStartIndex = CarouselStyleNotification.currentStartIndex + 3;
                                        carouselStyleNotification.showCarousel(carouselStyleNotification.items.get(CarouselStyleNotification.currentStartIndex), carouselStyleNotification.items.get(CarouselStyleNotification.currentStartIndex + 1), carouselStyleNotification.items.get(CarouselStyleNotification.currentStartIndex + 2));
                                        break;
                                }

                                // The right-scroll event follows the redraw under the same
                                // conditions as the left one.
                                if (carouselStyleNotification.iRichNotificationCallback != null) {
                                    carouselStyleNotification.iRichNotificationCallback.onEvent(carouselStyleNotification.buildEventParams("carousel action", "&action=next", "rich_notification_carousel_scroll", "right", "direction"));
                                }
                            }
                            break;
                        case 3:
                            // Codes 3, 4 and 5 pass the stored left, right and center items, as
                            // restored above or already held by the object.
                            carouselStyleNotification.notifyItemClicked(carouselStyleNotification.leftItem);
                            break;
                        case 4:
                            carouselStyleNotification.notifyItemClicked(carouselStyleNotification.rightItem);
                            break;
                        case 5:
                            carouselStyleNotification.notifyItemClicked(carouselStyleNotification.centerItem);
                            break;
                        case 6:
                            // Code 6 and any other positive code send the stored query to
                            // notifyUrlClicked.
                            carouselStyleNotification.notifyUrlClicked(carouselStyleNotification.query);
                            break;
                        default:
                            carouselStyleNotification.notifyUrlClicked(carouselStyleNotification.query);
                            break;
                    }
                }
                break;
            // All five rating actions share one branch; the star count comes from the RATING_VALUE
            // extra, not from which action string arrived.
            case "FIVE_STAR_RATING":
            case "FOUR_STAR_RATING":
            case "THREE_STAR_RATING":
            case "TWO_STAR_RATING":
            case "ONE_STAR_RATING":

                // An absent rating reads as 0 and matches none of the star cases below; an absent
                // UIDX reads as null.
                int rating = extras.getInt("RATING_VALUE");
                int styleId = extras.getInt("STYLE_ID");
                String uidx = extras.getString("UIDX");
                RatingStyleNotification ratingStyleNotification = RatingStyleNotification.getInstance(context);

                // Without a callback the rating notification is cancelled by its stored id, the
                // saved rating notification id is set to -1, and no rating is submitted or
                // reported.
                if (ratingStyleNotification.iRichNotificationCallback == null) {
                    final Context applicationContext = ratingStyleNotification.context.getApplicationContext();
                    NotificationManager notificationManager = (NotificationManager) applicationContext.getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.cancel(ratingStyleNotification.notificationId);
                    SharedPreferenceHelper.put("com.jalrafen.sharedpreferences", "RATING_NOTIFICATION_ID", -1);

                } else {
                    // A fresh RemoteViews is inflated from the rating layout on each click, so
                    // only the image changes set below differ from the layout's defaults.
                    ratingStyleNotification.ratingStyleRemoteView = new RemoteViews(ratingStyleNotification.context.getApplicationContext().getPackageName(), R.layout.rating_notification_layout);
                    if (ratingStyleNotification.ratingStyleRemoteView != null) {
                        try {
                            // Stars one up to the rating get the filled drawable and the rest the
                            // empty one; a rating of 3 fills stars one to three and empties four
                            // and five. A value outside 1 to 5 changes no star.
                            switch (rating) {
                                case 1:
                                    ratingStyleNotification.ratingStyleRemoteView.setImageViewResource(R.id.ivStarOne, R.drawable.rating_star_filled);
                                    ratingStyleNotification.ratingStyleRemoteView.setImageViewResource(R.id.ivStarTwo, R.drawable.rating_star_not_filled);
                                    ratingStyleNotification.ratingStyleRemoteView.setImageViewResource(R.id.ivStarThree, R.drawable.rating_star_not_filled);
                                    ratingStyleNotification.ratingStyleRemoteView.setImageViewResource(R.id.ivStarFour, R.drawable.rating_star_not_filled);
                                    ratingStyleNotification.ratingStyleRemoteView.setImageViewResource(R.id.ivStarFive, R.drawable.rating_star_not_filled);
                                    break;
                                case 2:
                                    ratingStyleNotification.ratingStyleRemoteView.setImageViewResource(R.id.ivStarOne, R.drawable.rating_star_filled);
                                    ratingStyleNotification.ratingStyleRemoteView.setImageViewResource(R.id.ivStarTwo, R.drawable.rating_star_filled);
                                    ratingStyleNotification.ratingStyleRemoteView.setImageViewResource(R.id.ivStarThree, R.drawable.rating_star_not_filled);
                                    ratingStyleNotification.ratingStyleRemoteView.setImageViewResource(R.id.ivStarFour, R.drawable.rating_star_not_filled);
                                    ratingStyleNotification.ratingStyleRemoteView.setImageViewResource(R.id.ivStarFive, R.drawable.rating_star_not_filled);
                                    break;
                                case 3:
                                    ratingStyleNotification.ratingStyleRemoteView.setImageViewResource(R.id.ivStarOne, R.drawable.rating_star_filled);
                                    ratingStyleNotification.ratingStyleRemoteView.setImageViewResource(R.id.ivStarTwo, R.drawable.rating_star_filled);
                                    ratingStyleNotification.ratingStyleRemoteView.setImageViewResource(R.id.ivStarThree, R.drawable.rating_star_filled);
                                    ratingStyleNotification.ratingStyleRemoteView.setImageViewResource(R.id.ivStarFour, R.drawable.rating_star_not_filled);
                                    ratingStyleNotification.ratingStyleRemoteView.setImageViewResource(R.id.ivStarFive, R.drawable.rating_star_not_filled);
                                    break;
                                case 4:
                                    ratingStyleNotification.ratingStyleRemoteView.setImageViewResource(R.id.ivStarOne, R.drawable.rating_star_filled);
                                    ratingStyleNotification.ratingStyleRemoteView.setImageViewResource(R.id.ivStarTwo, R.drawable.rating_star_filled);
                                    ratingStyleNotification.ratingStyleRemoteView.setImageViewResource(R.id.ivStarThree, R.drawable.rating_star_filled);
                                    ratingStyleNotification.ratingStyleRemoteView.setImageViewResource(R.id.ivStarFour, R.drawable.rating_star_filled);
                                    ratingStyleNotification.ratingStyleRemoteView.setImageViewResource(R.id.ivStarFive, R.drawable.rating_star_not_filled);
                                    break;
                                case 5:
                                    ratingStyleNotification.ratingStyleRemoteView.setImageViewResource(R.id.ivStarOne, R.drawable.rating_star_filled);
                                    ratingStyleNotification.ratingStyleRemoteView.setImageViewResource(R.id.ivStarTwo, R.drawable.rating_star_filled);
                                    ratingStyleNotification.ratingStyleRemoteView.setImageViewResource(R.id.ivStarThree, R.drawable.rating_star_filled);
                                    ratingStyleNotification.ratingStyleRemoteView.setImageViewResource(R.id.ivStarFour, R.drawable.rating_star_filled);
                                    ratingStyleNotification.ratingStyleRemoteView.setImageViewResource(R.id.ivStarFive, R.drawable.rating_star_filled);
                                    break;
                            }
                            // The redrawn view is shown with false as the second argument; the
                            // Nougat step at the end of this branch calls the same method with
                            // null and true.
                            ratingStyleNotification.showNotification(ratingStyleNotification.ratingStyleRemoteView, false);
                        } catch (Exception ex) {
                        }
                    }

                    // The current time in milliseconds is passed to the request as a string.
                    long millis = System.currentTimeMillis();
                    ratingStyleNotification.ratingsRequest = new RatingsRequest(uidx, styleId, rating, String.valueOf(millis));
                    String savedUidx = SharedPreferenceHelper.getString("com.jalrafen.sharedpreferences", "uidx", "").toString();
                    // The rating is submitted only when the UIDX extra is non-empty and equals the
                    // uidx stored in shared preferences.
                    if (StringUtils.isNotEmpty(uidx) && uidx.equals(savedUidx)) {
                        // The service is created on first use and kept on the rating object for
                        // later clicks; that object is also passed as the second argument of
                        // submitRating.
                        if (ratingStyleNotification.ratingsService == null) {
                            ratingStyleNotification.ratingsService = new RatingsService();
                        }
                        ratingStyleNotification.ratingsService.submitRating(ratingStyleNotification.ratingsRequest, ratingStyleNotification);
                    }

                    // The analytics payload holds two entries, the rating and the style id, and
                    // the rating is also appended to the label string.
                    Map<String, Object> data = new HashMap<>(2);
                    data.put("rating", rating);
                    data.put("style_id", styleId);

                    if (ratingStyleNotification.iRichNotificationCallback != null) {
                        ratingStyleNotification.iRichNotificationCallback.onEvent(RatingStyleNotification.buildAnalyticsEvent("notification rating click", "&rating=" + String.valueOf(rating), "Rating from notification", data));
                    }
                }

                // On Nougat and above this call runs after both paths above, with the instance
                // fetched again from getInstance.
                if (U.isNougatOrAbove()) {
                    ratingStyleNotification = RatingStyleNotification.getInstance(context);
                    ratingStyleNotification.showNotification(null, true);
                }
                break;
            case "OTHER_REGION_CLICKED":
                // The QUERY extra is passed to the callback as the first argument with an empty
                // second one; clear runs whether or not a callback is set.
                String segmentKey = extras.getString("QUERY");
                ratingStyleNotification = RatingStyleNotification.getInstance(context);
                try {
                    if (ratingStyleNotification.iRichNotificationCallback != null) {
                        ratingStyleNotification.iRichNotificationCallback.onEvent(segmentKey, "");
                    }
                    ratingStyleNotification.clear();
                } catch (Exception ex) {
                }
                break;
            case "REVIEW_SENT":
                // STYLE_ID is read as a string here, while the rating branch reads the same key as
                // an int.
                String styleIdReview = extras.getString("STYLE_ID");
                // getResultsFromIntent returns the inline reply bundle, or null when the intent
                // carries none, in which case this branch does nothing.
                Bundle remoteInput = RemoteInput.getResultsFromIntent(intent);
                if (remoteInput != null) {
                    // Without text under key_reply the confirmation, submission and analytics are
                    // all skipped.
                    if (remoteInput.getCharSequence("key_reply") != null) {
                        String reviewText = remoteInput.getCharSequence("key_reply").toString();
                        ratingStyleNotification = RatingStyleNotification.getInstance(context);
                        // The confirmation is built with the name of the rating object's
                        // notificationClass as the Builder's channel argument and stored on that
                        // object.
                        ratingStyleNotification.notification = new NotificationCompat.Builder(ratingStyleNotification.context, ratingStyleNotification.notificationClass.name())
                                .a(android.R.drawable.stat_notify_chat)
                                .b(ratingStyleNotification.context.getString(R.string.review_recieved_confirmation))
                                .a(ratingStyleNotification.channelId)
                                .a();
                        try {
                            final NotificationManager notificationManager = (NotificationManager) ratingStyleNotification.context
                                    .getSystemService(Context.NOTIFICATION_SERVICE);
                            // A null NotificationManager returns from onReceive, so the review is
                            // then neither submitted nor reported.
                            if (notificationManager == null) {
                                return;
                            }
                            // Posting under the rating notification's id replaces that
                            // notification with the confirmation.
                            notificationManager.notify(ratingStyleNotification.notificationId,
                                    ratingStyleNotification.notification);
                        } catch (Exception ex) {
                            L.logErrorWithContext(ex, "Review Notification error");
                        }
                        // The request holds the typed text and the style id from the extras.
                        ReviewsRequest request = new ReviewsRequest(reviewText, styleIdReview);
                        String savedUidx = SharedPreferenceHelper.getString("com.jalrafen.sharedpreferences", "uidx", "");
                        // Submission needs the uidx held on the rating object, not one from the
                        // extras, to be non-empty and equal to the stored uidx, plus non-empty
                        // review text and style id; the confirmation above is posted either way.
                        if (StringUtils.isNotEmpty(ratingStyleNotification.uidx) && StringUtils.isNotEmpty(reviewText) && StringUtils.isNotEmpty(styleIdReview) && ratingStyleNotification.uidx.equals(savedUidx)) {
                            if (ratingStyleNotification.reviewsService == null) {
                                ratingStyleNotification.reviewsService = new ReviewsService();
                            }
                            ratingStyleNotification.reviewsService.submitReview(request, ratingStyleNotification);
                        }
                        // The analytics event carries only the style id and is sent whether or not
                        // the review was submitted.
                        Map<String, Object> data = new HashMap<>();
                        data.put("style_id", styleIdReview);
                        if (ratingStyleNotification.iRichNotificationCallback != null) {
                            ratingStyleNotification.iRichNotificationCallback.onEvent(RatingStyleNotification.buildAnalyticsEvent("Submit Review", "Push Notification=", "Push Notification - Submit Review", data));
                        }
                    }
                }
                break;
            // Actions not listed above are ignored.
            default:
                break;
        }
    }
}
