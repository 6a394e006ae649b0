/*
 * Takes a parsed push payload, decides whether it may be shown, renders it as a system
 * notification and reports analytics events about it. showNotification merges remote config keys,
 * then filters by user opt-out, silence, required fields and daily capping, makes sure an Android
 * O channel exists, and dispatches on layout type. Rich layouts go to style helpers that call back
 * through iRichNotificationCallback; the other layouts fill a builder, fetch images asynchronously
 * and end in postNotification, which applies collapse groups. The current payload, builder and
 * context live in instance fields shared by every helper and callback. Capping history and
 * collapse state are kept in shared preferences.
 */
package com.jalrafen.android.notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.Html;
import android.text.TextUtils;

import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.common.Priority;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.google.common.base.Objects;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.jalrafen.android.MYNRefererHelper;
import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.R;
import com.jalrafen.android.activities.react.ReactActivity;
import com.jalrafen.android.analytics.AnalyticsHelper;
import com.jalrafen.android.analytics.MynacoInstanceBuilder;
import com.jalrafen.android.analytics.external.ExternalEventQueue;
import com.jalrafen.android.analytics.external.PushNotificationEventData;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.base.config.NotificationConfig;
import com.jalrafen.android.commons.utils.SharedPreferenceHelper;
import com.jalrafen.android.fresco.MYNImageUtils;
import com.jalrafen.android.fresco.utils.IBitmapDownloader;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.notifications.carouselStyle.CarouselStyleNotification;
import com.jalrafen.android.notifications.customStyle.CustomV1StyleNotification;
import com.jalrafen.android.notifications.gifStyle.GifStyleNotification;
import com.jalrafen.android.notifications.interfaces.IRichNotificationCallback;
import com.jalrafen.android.notifications.model.MyntraNotification;
import com.jalrafen.android.notifications.model.NotificationAction;
import com.jalrafen.android.notifications.model.NotificationItem;
import com.jalrafen.android.notifications.productStyle.ProductStyleNotification;
import com.jalrafen.android.notifications.ratingStyle.RatingStyleNotification;
import com.jalrafen.android.notifications.receivers.MyntraNotificationDismissedReceiver;
import com.jalrafen.android.platform.abtest.MYNABTest;
import com.jalrafen.android.urlmatcher.CommonPatterns;
import com.jalrafen.android.urlmatcher.MyntraResourceMatcher;
import com.jalrafen.android.urlmatcher.UrlHelper;
import com.jalrafen.mynaco.builders.MynacoEventBuilder;
import com.jalrafen.mynaco.builders.resultset.CustomData;
import com.jalrafen.mynaco.builders.resultset.Referrer;
import com.jalrafen.mynaco.builders.resultset.Widget;
import com.jalrafen.mynaco.exceptions.MynacoException;
import com.jalrafen.retail.sdk.utils.CloudinaryUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Builds, shows and tracks push notifications.
 */
public class MyntraNotificationManager {
    /**
     * Intent extra keys written by createPendingIntent and createIntent for the launched screen.
     * PLAY_STORE is the query value, matched ignoring case in createIntent, that opens the store
     * instead of an in-app page.
     */
    public static final String NOTIFICATION_ID = "notificationId";
    public static final String NOTIFICATION_MASTER_ID = "masterNotificationId";
    public static final String NOTIFICATION_CLASS = "NOTIFICATION_CLASS";
    public static final String PLAY_STORE = "PLAY_STORE";
    public static final String DEFAULT_CHANNEL_DESC = "Update channel settings.";
    public static final String NOTIFICATION_QUERY = "NOTIFICATION_QUERY";
    private static final String ACTION_CLEAR_NOTIFICATION = "com.jalrafen.android.CLEAR_NOTIFICATION";
    private static final String DEFAULT_TITLE = "Storefront";
    /**
     * Preference file and key for the capping history: a JSON array of past payloads that
     * checkCapping writes and getStoredNotifications reads back.
     */
    private static final String NOTIFICATION_STORE = "com.jalrafen.notification.store";
    private static final String NOTIFICATION_LIST = "NOTIFICATION_LIST";
    /**
     * Keys in the default preference file (null file name) where isSuppressedByCollapse remembers
     * the collapse priority and publish time of the notification currently shown.
     */
    public static final String CURRENT_SHOWING_NOTIFICATION_PRIORITY = "CURRENT_SHOWING_NOTIFICATION_PRIORITY";
    public static final String CURRENT_SHOWING_NOTIFICATION_PUBLISH_TIME = "CURRENT_SHOWING_NOTIFICATION_PUBLISH_TIME";

    /**
     * Used for resources, system services and image loads. initialize and showNotification
     * overwrite it, so after the no-arg constructor it stays null until one of them runs.
     */
    private Context mContext;

    /**
     * Set in initialize and again in showNotification before any layout is chosen;
     * postNotification and isSuppressedByCollapse need it.
     */
    private NotificationManagerCompat notificationManagerCompat;
    /**
     * The push being processed. Helpers and image callbacks read this field when they run, not
     * when they were created, so a later showNotification call changes what earlier pending
     * callbacks see.
     */
    private MyntraNotification pushNotification;

    /**
     * Builder for the non-rich layouts, set by showDefaultNotification, showBigTextNotification or
     * the big-picture callback and then finished by loadLargeIcon and postNotification.
     */
    private NotificationCompat.Builder mBuilder;

    public MyntraNotificationManager() {
    }

    public MyntraNotificationManager(Context context) {
        mContext = context;
    }

    /**
     * Cancels every notification this app has posted and keeps the context and compat manager; any
     * exception is only logged.
     */
    public void initialize(Context context) {
        try {
            mContext = context;
            notificationManagerCompat = NotificationManagerCompat.from(mContext);
            notificationManagerCompat.cancelAll();
        } catch (Exception e) {
            L.logException(e);
        }
    }

    /**
     * Entry point for push notifications. The layout is chosen from the notification's layout type.
     *
     * @param context
     * @param notification
     * @see MyntraNotification
     */
    public void showNotification(Context context, MyntraNotification notification) {
        // Stored first because the channel, image and event steps below all read mContext rather
        // than the parameter.
        mContext = context;

        try {
            // Remote config keys carried by the push are merged into the saved configuration
            // before the capping and channel steps read Configurator.
            applyRemoteConfig(notification.configuratorKeys);

            pushNotification = notification;
            // A missing or empty title becomes DEFAULT_TITLE and a present one is trimmed, so the
            // Html.fromHtml calls later never get a null title.
            pushNotification.title = StringUtils.isNotEmpty(pushNotification.title) ? pushNotification.title.trim() : DEFAULT_TITLE;

            // Count received messages per conversation thread
            String action = pushNotification.query;
            final String pathIfMyntra = UrlHelper.getPathIfMyntra(action);
            Pattern pattern1 = (Pattern) CommonPatterns.compilePatterns(CommonPatterns.patterns).get("saha");
            if (pattern1.matcher(pathIfMyntra).lookingAt()) {
                String uri = action.split("\\?")[0];
                String[] pathSegmentList = uri.split("/");
                String threadId = "";
                if(pathSegmentList.length > 4) {
                    threadId = pathSegmentList[4];
                }
                if (!StringUtils.isEmpty(threadId)) {
                    HashMap<String, Integer> savedMap = new HashMap<>();
                    // Counts are a JSON object of thread id to count under SAHA_PREF. With {T7:2}
                    // saved, this push writes {T7:3}; an id not yet in the map starts at 1.
                    String savedString = SharedPreferenceHelper.getString("SAHA_PREF", "SAHA_CONVERSATIONS_COUNT", "");
                    Gson gson = new Gson();

                    int count = 0;

                    if (savedString != null && savedString.length() != 0) {
                        savedMap = gson.fromJson(savedString, new TypeToken<HashMap<String, Integer>>() {
                        }.getType());
                        if (savedMap.containsKey(threadId)) {
                            count = savedMap.get(threadId);
                        } else {
                            count = 0;
                        }
                    }
                    count = count + 1;
                    savedMap.put(threadId, count);
                    SharedPreferenceHelper.putString("SAHA_PREF", "SAHA_CONVERSATIONS_COUNT", gson.toJson(savedMap));
                }
            }

            // A push without a class is treated as SALES, which puts it under the sales cap and
            // the collapse rules.
            if (pushNotification.notificationClass == null)
                pushNotification.notificationClass = MyntraNotification.NotificationClass.SALES;

            // Only transactional notifications are shown when the user has disabled notifications.
            if (pushNotification.notificationClass != MyntraNotification.NotificationClass.TRANSACTIONAL
                    && SharedPreferenceHelper.getBoolean(null, "notificationsDisabled", false)) {
                return;
            }

            // Silent pushes are reported as received and stop here, before validation and capping,
            // so they never enter the capping history. The opt-out check runs first, so a silent
            // non-transactional push sends no event while notifications are disabled.
            if (notification.isSilent != null && notification.isSilent) {
                postStatusEvent(null);
                return;
            }

            // Both message and query must be non-empty; otherwise the push is dropped without
            // sending any event.
            boolean invalidNotification = !(StringUtils.isNotEmpty(pushNotification.message) && StringUtils.isNotEmpty(pushNotification.query));
            if (invalidNotification)
                return;

            // This receipt time is what checkCapping stores and compares against the capping
            // window, and what collapse records as the publish time.
            pushNotification.publishTime = System.currentTimeMillis();

            // A non-null status means the push is a duplicate or over a cap; the status event
            // carries that reason and nothing is shown.
            NotificationStatus notificationStatus = checkCapping(pushNotification);
            if (notificationStatus != null) {
                L.logDebug("Notification collapsed");
                postStatusEvent(notificationStatus);
                return;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Create channel to show notifications.
                NotificationManager notificationManager = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);

                // A channel is created only when none exists with the payload's channel id. Under
                // the limit, a payload with id, name and description all set gets its own channel;
                // otherwise a config entry for that id is used; in every other case, including
                // reaching the limit, a channel named after the notification class is created.
                if (notificationManager != null && notificationManager.getNotificationChannel(pushNotification.channelId) == null) {
                    // True here means the app has fewer channels than MAX_NOTIFICATION_CHANNEL, so
                    // one more may be added.
                    boolean isChannelLimitReached = notificationManager.getNotificationChannels().size() < Configurator.getInstance().notificationConfig.MAX_NOTIFICATION_CHANNEL;
                    boolean isChannelAttributesValid = StringUtils.isNotEmpty(pushNotification.channelId) && StringUtils
                            .isNotEmpty(pushNotification.channelName) && StringUtils.isNotEmpty(pushNotification.channelDescription);

                    if (isChannelLimitReached && isChannelAttributesValid) {
                        createNotificationChannel(notificationManager, pushNotification.channelId, pushNotification.channelName,
                                pushNotification.channelDescription, pushNotification.sound, pushNotification.getClampedPriority());
                    } else if (isChannelLimitReached && Configurator.getInstance().notificationConfig.getChannelConfig(pushNotification.channelId) != null) {
                        NotificationConfig.ChannelConfig channelConfig = Configurator.getInstance().notificationConfig.getChannelConfig(pushNotification.channelId);
                        createNotificationChannel(notificationManager, channelConfig.channelId, channelConfig.channelName,
                                channelConfig.channelDescription, channelConfig.sound, channelConfig.priority);
                    } else {
                        // Priority 0 maps to importance 3 in getChannelImportance, and the null
                        // sound name leaves the channel on the system default sound.
                        createNotificationChannel(notificationManager, pushNotification.notificationClass.name(), pushNotification.notificationClass
                                .channelName, pushNotification.notificationClass.channelDescription, null, 0);
                    }
                }
            }

            notificationManagerCompat = NotificationManagerCompat.from(mContext);

            // Dispatch on layout type. CAROUSEL, GIF, PRODUCT, RATINGS and CUSTOM_V1 fill rich
            // style helpers; BIG_PICTURE, BIG_TEXT and the default fill mBuilder and end in
            // loadLargeIcon. An unknown type gets the default layout.
            switch (pushNotification.getLayoutType()) {
                case "CAROUSEL":
                    showCarouselNotification();
                    break;
                case "GIF":
                    showGifNotification();
                    break;
                case "BIG_PICTURE":
                    // The builder is made only inside the callback, so nothing is posted until the
                    // picture arrives or its download fails.
                    MYNImageUtils.prefetchBitmap(pushNotification.imageURL, Priority.HIGH, mContext, new IBitmapDownloader() {
                        @Override
                        public void onBitmapReady(CloseableReference<CloseableImage> closeableImageCloseableReference) {
                            if (closeableImageCloseableReference != null) {
                                // The cloned reference is kept in imageRefList so the image
                                // pipeline does not release the bitmap while the builder still
                                // holds it.
                                final CloseableReference<CloseableImage> clonedImageRef = closeableImageCloseableReference.cloneOrNull();
                                imageRefList.add(clonedImageRef);
                                Bitmap bitmap = ((CloseableBitmap)clonedImageRef.get()).getUnderlyingBitmap();
                                // A null or recycled bitmap cannot be shown, so the push falls
                                // back to the big-text layout, which loads its own large icon and
                                // posts.
                                if (bitmap == null || bitmap.isRecycled()){
                                    //image is not displaying. so let's show simple textstyle now.
                                    showBigTextNotification();
                                    return;
                                }

                                mBuilder = (new NotificationCompat.Builder(mContext, pushNotification.notificationClass.name())).a(R.drawable.ic_push_notification)
                                        .a(getChannelId(pushNotification)).a(Html.fromHtml(pushNotification.title))
                                        .b(Html.fromHtml(pushNotification.message));

                                // 16 is Notification.FLAG_AUTO_CANCEL
                                mBuilder.c(16);

                                NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
                                bigPictureStyle.a = bitmap;
                                mBuilder = mBuilder.c(Html.fromHtml(pushNotification.subText)).a(bigPictureStyle);
                                mBuilder.k = pushNotification.getClampedPriority();
                                // Adds the action buttons, fetches the icon and finally posts
                                // through postNotification.
                                loadLargeIcon();
                            }
                        }

                        @Override
                        public void onDownloadFailure() {
                            //image is not displaying. so let's show simple textstyle now.
                            showBigTextNotification();
                            return;
                        }
                    });
                    break;

                case "BIG_TEXT":
                    showBigTextNotification();
                    break;

                case "PRODUCT":
                    try {
                        // A null sound URI, from an empty name or one with no matching raw
                        // resource, leaves the helper's own sound in place.
                        Uri sound = getSoundUri(mContext, pushNotification.sound);
                        ProductStyleNotification productStyleNotification = ProductStyleNotification.getInstance(mContext);
                        productStyleNotification.clear();
                        if (sound != null) {
                            productStyleNotification.sound = sound;
                        }

                        productStyleNotification.setContentTitle(pushNotification.title);

                        if (pushNotification.message != null)
                            productStyleNotification.contentText = pushNotification.message;

                        if (pushNotification.title != null)
                            productStyleNotification.bigContentTitle = pushNotification.title;

                        if (pushNotification.message != null)
                            productStyleNotification.bigContentText = pushNotification.message;

                        productStyleNotification.loadLargeIcon();

                        if (pushNotification.query != null) {
                            productStyleNotification.query = pushNotification.query;
                        }

                        if (pushNotification.notificationClass != null) {
                            productStyleNotification.notificationClass = pushNotification.notificationClass;
                        }

                        //On delete intent
                        PendingIntent pendingIntent = createDismissIntent();

                        if (pendingIntent != null) {
                            productStyleNotification.deleteIntent = pendingIntent;
                        }
                        productStyleNotification.iRichNotificationCallback = iRichNotificationCallback;
                        productStyleNotification.isOtherRegionClickable = true;
                        if (pushNotification.productInfo != null) {
                            productStyleNotification.item = pushNotification.productInfo;
                            // The product image URL is rebuilt at scale 0.5 before the download
                            // below uses it.
                            productStyleNotification.item.image = CloudinaryUtils.buildScaledUrl(productStyleNotification.item.image, 0.5f);
                        }
                        // The placeholder is loaded before the real image is fetched.
                        // loadNotification runs once in each callback branch, with bitmap left
                        // null when no usable image arrived.
                        productStyleNotification.loadPlaceHolderImage();

                        // Priorities outside -2..2 keep the helper's existing priority.
                        // notificationPriority is a static field here, set through the class name.
                        int priority = pushNotification.getClampedPriority();
                        if (priority >= -2 && priority <= 2)
                            ProductStyleNotification.notificationPriority = priority;

                        String channelId = getChannelId(pushNotification);
                        if (StringUtils.isNotEmpty(channelId)) {
                            productStyleNotification.channelId = channelId;
                        }
                        MYNImageUtils.prefetchBitmap(productStyleNotification.item.image, Priority.HIGH, productStyleNotification.context, new IBitmapDownloader() {
                            @Override
                            public void onBitmapReady(CloseableReference<CloseableImage> closeableImageCloseableReference) {
                                productStyleNotification.bitmap = null;
                                if (closeableImageCloseableReference != null) {
                                    final CloseableReference<CloseableImage> clonedImageRef = closeableImageCloseableReference.cloneOrNull();
                                    productStyleNotification.bitmap = ((CloseableBitmap)clonedImageRef.get()).getUnderlyingBitmap();
                                    if (productStyleNotification.bitmap == null || productStyleNotification.bitmap.isRecycled()) {
                                        productStyleNotification.loadNotification();
                                        return;
                                    }
                                }
                                productStyleNotification.loadNotification();

                            }

                            @Override
                            public void onDownloadFailure() {
                                productStyleNotification.loadNotification();
                            }
                        });
                    } catch (Exception e) {
                        // Any failure while preparing the product layout logs the payload and
                        // shows the default layout instead.
                        L.logErrorWithContext(e, pushNotification.toString());
                        showDefaultNotification();
                    }
                    break;

                case "RATINGS":
                    // Ratings are shown only when the payload's uidx equals the uidx saved in
                    // preferences; otherwise the case ends at break and nothing is shown or
                    // reported.
                    String uidx = pushNotification.uidx;
                    if (StringUtils.isNotEmpty(uidx) && uidx.equals(SharedPreferenceHelper.getString("com.jalrafen.sharedpreferences", "uidx", "").toString())) {
                        try {
                            RatingStyleNotification ratingStyleNotification = RatingStyleNotification.getInstance(mContext);
                            ratingStyleNotification.clear();

                            String channelId = getChannelId(pushNotification);
                            if (StringUtils.isNotEmpty(channelId)) {
                                ratingStyleNotification.channelId = channelId;
                            }

                            if (pushNotification.title != null)
                                ratingStyleNotification.title = pushNotification.title;

                            if (pushNotification.message != null)
                                ratingStyleNotification.message = pushNotification.message;

                            if (pushNotification.title != null)
                                ratingStyleNotification.title = pushNotification.title;

                            if (pushNotification.message != null)
                                ratingStyleNotification.message = pushNotification.message;

                            ratingStyleNotification.loadLargeIcon();

                            if (pushNotification.uidx != null) {
                                ratingStyleNotification.uidx = pushNotification.uidx;
                            }

                            if (pushNotification.notificationClass != null) {
                                ratingStyleNotification.notificationClass = pushNotification.notificationClass;
                            }

                            //On delete intent
                            PendingIntent pendingIntent = createDismissIntent();

                            if (pendingIntent != null) {
                                ratingStyleNotification.deleteIntent = pendingIntent;
                            }
                            ratingStyleNotification.iRichNotificationCallback = iRichNotificationCallback;

                            if (pushNotification.iconImageURL != null) {
                                // The icon URL is rebuilt at scale 0.5; without one, imageUrl is
                                // left unchanged.
                                ratingStyleNotification.imageUrl = CloudinaryUtils.buildScaledUrl(pushNotification.iconImageURL, 0.5f);
                            }

                            if (pushNotification.notificationFeedback != null) {
                                ratingStyleNotification.notificationFeedback = pushNotification.notificationFeedback;
                            }
                            ratingStyleNotification.loadPlaceholder();

                            if (StringUtils.isNotEmpty(pushNotification.query))
                                ratingStyleNotification.query = pushNotification.query;
                            int priority = pushNotification.getClampedPriority();
                            if (priority >= -2 && priority <= 2)
                                ratingStyleNotification.notificationPriority = priority;
                            MYNImageUtils.prefetchBitmap(ratingStyleNotification.imageUrl, Priority.HIGH, ratingStyleNotification.context, new IBitmapDownloader() {
                                @Override
                                public void onBitmapReady(CloseableReference<CloseableImage> closeableImageCloseableReference) {
                                    // bitmap is reset first, so a null reference builds the
                                    // notification without an image.
                                    ratingStyleNotification.bitmap = null;
                                    if (closeableImageCloseableReference != null) {
                                        final CloseableReference<CloseableImage> clonedImageRef = closeableImageCloseableReference.cloneOrNull();
                                        ratingStyleNotification.bitmap = ((CloseableBitmap)clonedImageRef.get()).getUnderlyingBitmap();
                                    }
                                    ratingStyleNotification.loadNotification();

                                }

                                @Override
                                public void onDownloadFailure() {
                                    ratingStyleNotification.loadNotification();
                                }
                            });
                        } catch (Exception e) {
                            showDefaultNotification();
                            L.logErrorWithContext(e, pushNotification.toString());
                        }
                    }
                    break;
                case "CUSTOM_V1":
                    try {
                        // Collapse rules are applied before anything is built for this layout; a
                        // push held back for the one currently showing returns here with nothing
                        // shown.
                        if (isSuppressedByCollapse()) {
                            return;
                        }

                        Uri customSoundUri = getSoundUri(mContext, pushNotification.sound);
                        CustomV1StyleNotification customV1StyleNotification = CustomV1StyleNotification.getInstance(mContext);
                        customV1StyleNotification.dismiss();
                        customV1StyleNotification.setContentTitle(pushNotification.title);
                        if (pushNotification.message != null)
                            customV1StyleNotification.contentText = pushNotification.message;

                        if (pushNotification.query != null)
                            customV1StyleNotification.query = pushNotification.query;

                        if (pushNotification.notificationClass != null)
                            customV1StyleNotification.notificationClass = pushNotification.notificationClass;

                        if (customSoundUri != null)
                            customV1StyleNotification.sound = customSoundUri;

                        if (pushNotification.backgroundColor != null)
                            customV1StyleNotification.backgroundColor = pushNotification.backgroundColor;

                        // imageUrl is set only for a non-empty image URL, rebuilt at scale 0.5.
                        if (!TextUtils.isEmpty(pushNotification.imageURL))
                            customV1StyleNotification.imageUrl = CloudinaryUtils.buildScaledUrl(pushNotification.imageURL, 0.5f);

                        customV1StyleNotification.iRichNotificationCallback = iRichNotificationCallback;

                        //On delete intent
                        PendingIntent pendingIntent = createDismissIntent();
                        if (pendingIntent != null) {
                            customV1StyleNotification.deleteIntent = pendingIntent;
                        }

                        customV1StyleNotification.loadPlaceholderImage();
                        int priority = pushNotification.getClampedPriority();
                        if (priority >= -2 && priority <= 2)
                            CustomV1StyleNotification.notificationPriority = priority;

                        String channelId = getChannelId(pushNotification);
                        if (!TextUtils.isEmpty(channelId)) {
                            customV1StyleNotification.channelId = channelId;
                        }
                        MYNImageUtils.prefetchBitmap(customV1StyleNotification.imageUrl, Priority.HIGH, customV1StyleNotification.context,
                                new IBitmapDownloader() {
                                    @Override
                                    public void onBitmapReady(
                                            CloseableReference<CloseableImage> closeableImageCloseableReference) {
                                        customV1StyleNotification.bitmap = null;
                                        if (closeableImageCloseableReference != null) {
                                            final CloseableReference<CloseableImage> clonedImageRef = closeableImageCloseableReference
                                                    .cloneOrNull();
                                            customV1StyleNotification.bitmap = ((CloseableBitmap)clonedImageRef.get()).getUnderlyingBitmap();
                                        }
                                        customV1StyleNotification.loadNotification();
                                    }

                                    @Override
                                    public void onDownloadFailure() {
                                        customV1StyleNotification.loadNotification();
                                    }
                                });
                    } catch (Exception e) {
                        L.logErrorWithContext(e, pushNotification.toString());
                        showDefaultNotification();
                    }
                    break;
                // Any layout type not listed above uses the plain default layout.
                default:
                    showDefaultNotification();
            }
        } catch (Exception e) {
            // Exceptions outside the per-layout try blocks are only logged, so the push is dropped
            // without a notification.
            L.logThrowable(e);
        }
    }

    /**
     * Fills the carousel helper from the payload and starts its image downloads; an empty item
     * list shows nothing and sends no event. The payload items are changed in place before being
     * appended to the helper's list. Any failure logs the payload and shows the default layout.
     */
    private void showCarouselNotification() {
        try {
            if (CollectionUtils.isNotEmpty(pushNotification.carouselItems)) {
                Uri carouselSoundUri = getSoundUri(mContext, pushNotification.sound);
                CarouselStyleNotification carouselNotification = CarouselStyleNotification.getInstance(mContext);
                carouselNotification.reset();

                carouselNotification.setContentTitle(pushNotification.title);

                if (pushNotification.message != null)
                    carouselNotification.contentText = pushNotification.message;

                carouselNotification.loadLargeIcon();

                if (pushNotification.title != null)
                    carouselNotification.bigContentTitle = pushNotification.title;

                if (pushNotification.message != null)
                    carouselNotification.bigContentText = pushNotification.message;

                if (pushNotification.query != null) {
                    carouselNotification.query = pushNotification.query;
                }

                if (pushNotification.notificationClass != null) {
                    carouselNotification.notificationClass = pushNotification.notificationClass;
                }
                carouselNotification.isOtherRegionClickable = true;

                if (carouselSoundUri != null) {
                    carouselNotification.sound = carouselSoundUri;
                }

                carouselNotification.iRichNotificationCallback = iRichNotificationCallback;

                //On delete intent
                PendingIntent pendingIntent = createDismissIntent();

                if (pendingIntent != null) {
                    carouselNotification.deleteIntent = pendingIntent;
                }
                carouselNotification.loadImagePlaceholder();

                int priority = pushNotification.getClampedPriority();
                if (priority >= -2 && priority <= 2)
                    carouselNotification.notificationPriority = priority;

                String channelId = getChannelId(pushNotification);
                if (StringUtils.isNotEmpty(channelId)) {
                    carouselNotification.channelId = channelId;
                }

                for (ListIterator<NotificationItem> iterator = pushNotification.carouselItems.listIterator(); iterator.hasNext(); ) {
                    NotificationItem imageItem = iterator.next();
                    imageItem.image = CloudinaryUtils.buildScaledUrl(imageItem.image, 0.3f);
                }

                // Ids are numbered from 1 in list order, so three items get ids 1, 2 and 3. The
                // loop before this one has already rebuilt each image URL at scale 0.3.
                int i = 1;
                for (ListIterator<NotificationItem> iterator = pushNotification.carouselItems.listIterator(); iterator.hasNext(); ) {
                    NotificationItem imageItem = iterator.next();
                    imageItem.id = i;
                    iterator.set(imageItem);
                    i++;
                }


                if (pushNotification.carouselItems != null) {
                    if (carouselNotification.items == null) {
                        carouselNotification.items = new ArrayList<>();
                    }
                    // Items are appended after reset() ran at the top, and the list is created
                    // first if the helper has none.
                    carouselNotification.items.addAll(pushNotification.carouselItems);
                }
                carouselNotification.downloadImages();
            }
        } catch (Exception e) {
            L.logErrorWithContext(e, pushNotification.toString());
            showDefaultNotification();
        }
    }

    /**
     * Fills the GIF helper from the payload and starts its frame downloads; an empty item list
     * shows nothing. Frame URLs are rebuilt at scale 1.0 in place, and any failure logs the
     * payload and shows the default layout.
     */
    private void showGifNotification() {
        try {
            if (CollectionUtils.isNotEmpty(pushNotification.gifItems)) {
                Uri gifSoundUri = getSoundUri(mContext, pushNotification.sound);
                GifStyleNotification gifStyleNotification = GifStyleNotification.getInstance(mContext);
                gifStyleNotification.reset();

                gifStyleNotification.setContentTitle(pushNotification.title);

                if (pushNotification.message != null) {
                    gifStyleNotification.contentText = pushNotification.message;
                }

                String channelId = getChannelId(pushNotification);
                if (StringUtils.isNotEmpty(channelId)) {
                    gifStyleNotification.channelId = channelId;
                }

                gifStyleNotification.loadLargeIcon();

                if (pushNotification.title != null) {
                    gifStyleNotification.bigContentTitle = pushNotification.title;
                }

                if (pushNotification.message != null) {
                    gifStyleNotification.bigContentText = pushNotification.message;
                }

                if (pushNotification.query != null) {
                    gifStyleNotification.query = pushNotification.query;
                }

                if (pushNotification.notificationClass != null) {
                    gifStyleNotification.notificationClass = pushNotification.notificationClass;
                }

                gifStyleNotification.iRichNotificationCallback = iRichNotificationCallback;

                //On delete intent
                PendingIntent pendingIntent = createDismissIntent();

                if (pendingIntent != null) {
                    gifStyleNotification.deleteIntent = pendingIntent;
                }

                gifStyleNotification.isOtherRegionClickable = true;

                if (gifSoundUri != null) {
                    gifStyleNotification.sound = gifSoundUri;
                }

                gifStyleNotification.loadProductPlaceholder();

                int priority = pushNotification.getClampedPriority();
                if (priority >= -2 && priority <= 2)
                    GifStyleNotification.notificationPriority = priority;

                // Scale 1.0 rebuilds each frame URL without shrinking, unlike the 0.3 and 0.5 used
                // for the other layouts.
                for (ListIterator<NotificationItem> iterator = pushNotification.gifItems.listIterator(); iterator.hasNext(); ) {
                    NotificationItem imageItem = iterator.next();
                    imageItem.image = CloudinaryUtils.buildScaledUrl(imageItem.image, 1.0f);
                    iterator.set(imageItem);
                }

                for (NotificationItem item : pushNotification.gifItems) {
                    if (item != null) {
                        if (gifStyleNotification.items == null) {
                            gifStyleNotification.items = new ArrayList<>();
                        }
                        gifStyleNotification.items.add(item);
                    }
                }

                // numberOfImages equals the number of non-null items added, and downloads start
                // only when at least one was added.
                if (CollectionUtils.isNotEmpty(gifStyleNotification.items)) {
                    gifStyleNotification.numberOfImages = gifStyleNotification.items.size();
                    gifStyleNotification.downloadImages();
                }
            }
        } catch (Exception e) {
            L.logErrorWithContext(e, pushNotification.toString());
            showDefaultNotification();
        }
    }

    /**
     * Shows the default notification layout.
     */
    private void showDefaultNotification() {
        // A text layout with an empty big-text style and no subText. onRichContentReady picks this
        // layout when message or subText is empty.
        mBuilder = (new NotificationCompat.Builder(mContext, pushNotification.notificationClass.name())).a(R.drawable.ic_push_notification)
                .a(Html.fromHtml(pushNotification.title)).b(Html.fromHtml(pushNotification.message)).a(getChannelId(pushNotification));

        // 16 is Notification.FLAG_AUTO_CANCEL
        mBuilder.c(16);

        mBuilder = mBuilder.a(new NotificationCompat.BigTextStyle());
        mBuilder.k = pushNotification.getClampedPriority();

        loadLargeIcon();
    }

    /**
     * Shows the textstyle notification layout.
     */
    private void showBigTextNotification() {
        // The expanded style repeats title and message and adds subText, each passed through
        // Html.fromHtml so simple HTML markup in the payload renders as formatting.
        NotificationCompat.BigTextStyle notificationBigTextStyle = (new NotificationCompat.BigTextStyle());
        notificationBigTextStyle.a(Html.fromHtml(pushNotification.title));
        notificationBigTextStyle.c(Html.fromHtml(pushNotification.message));
        notificationBigTextStyle.b(Html.fromHtml(pushNotification.subText));

        mBuilder = (new NotificationCompat.Builder(mContext, pushNotification.notificationClass.name())).a(R.drawable.ic_push_notification)
                .a(getChannelId(pushNotification)).a(Html.fromHtml(pushNotification.title))
                .b(Html.fromHtml(pushNotification.message));

        // 16 is Notification.FLAG_AUTO_CANCEL
        mBuilder.c(16);

        mBuilder = mBuilder.c(Html.fromHtml(pushNotification.subText)).a(notificationBigTextStyle);
        mBuilder.k = pushNotification.getClampedPriority();

        loadLargeIcon();
    }

    /**
     * Adds action buttons to the notification
     */
    private void addActionButtons() {
        int drawableIcon;
        // Actions missing a title or query are skipped. Icon names are matched case-insensitively
        // against the fixed list below: IC_BAG gives ic_bag, while star gives the transparent
        // circle.
        if (CollectionUtils.isNotEmpty(pushNotification.actions)) {
            for (NotificationAction pushNotificationAction : pushNotification.actions) {
                if (StringUtils.isNotEmpty(pushNotificationAction.title) && StringUtils.isNotEmpty(pushNotificationAction.query)) {
                    // An action without an icon gets the transparent icon.
                    switch (StringUtils.defaultString(pushNotificationAction.icon).toLowerCase()) {
                        case "ic_bag":
                            drawableIcon = R.drawable.ic_bag;
                            break;
                        case "ic_profile":
                            drawableIcon = R.drawable.ic_profile_white;
                            break;
                        case "ic_search":
                            drawableIcon = R.drawable.ic_search;
                            break;
                        case "ic_left_arrow":
                            drawableIcon = R.drawable.ic_arrow_back;
                            break;
                        case "i_right_arrow":
                            drawableIcon = R.drawable.ic_right_arrow;
                            break;
                        case "ic_men":
                            drawableIcon = R.drawable.ic_men;
                            break;
                        case "ic_women":
                            drawableIcon = R.drawable.ic_women;
                            break;
                        default:
                            drawableIcon = R.drawable.transparent_circle;
                    }

                    // Each button gets its own pending intent for its query from
                    // createPendingIntent, which also enqueues a push event for that query.
                    mBuilder.a((drawableIcon), pushNotificationAction.title, createPendingIntent(pushNotificationAction.query));
                }
            }
        }
    }

    /**
     * download large icon of the notification image in case of "big text" notification.
     * In case of failure sends the notification with default icon of notification.
     */
    private void loadLargeIcon() {

        // Add action buttons
        addActionButtons();

        // Buttons are added before any posting. With an icon URL the post waits for the download;
        // with no URL, or when the download fails, the launcher icon is decoded and the
        // notification is posted at once.
        if (StringUtils.isNotEmpty(pushNotification.iconImageURL)) {
            MYNImageUtils.prefetchBitmap(pushNotification.iconImageURL, Priority.HIGH, mContext, new IBitmapDownloader() {
                @Override
                public void onBitmapReady(CloseableReference<CloseableImage> closeableImageCloseableReference) {
                    if (closeableImageCloseableReference != null) {
                        // keep the imageref in a list
                        final CloseableReference<CloseableImage> clonedImageRef = closeableImageCloseableReference.cloneOrNull();
                        imageRefList.add(clonedImageRef);
                        Bitmap largeIconBitmap = ((CloseableBitmap)clonedImageRef.get()).getUnderlyingBitmap();
                        Bitmap scaledLargeIcon = largeIconBitmap;

                        // The icon is scaled, without filtering, to the platform's large-icon
                        // width and height (dimensions truncated to whole pixels) unless the URL
                        // from buildNotificationIconUrl starts with the fixed prefix checked here.
                        if (!CloudinaryUtils.buildNotificationIconUrl(pushNotification.iconImageURL)
                                .startsWith("http://cdn.storefront.example/")) {
                            int width = (int)mContext.getResources().getDimension(android.R.dimen.notification_large_icon_width);
                            int height = (int)mContext.getResources().getDimension(android.R.dimen.notification_large_icon_height);
                            scaledLargeIcon = Bitmap.createScaledBitmap(largeIconBitmap, width, height, false);
                        }

                        mBuilder.h = scaledLargeIcon;
                        postNotification();
                    }
                }

                @Override
                public void onDownloadFailure() {
                    mBuilder.h = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_launcher);
                    postNotification();
                }
            });

        } else {
            mBuilder.h = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_launcher);
            postNotification();
        }
    }

    // Cloned image references used by the notifications
    private ArrayList<CloseableReference<CloseableImage>> imageRefList = new ArrayList<>();

    /**
     * Callback handed to every rich style helper; each method reads the pushNotification field as
     * it is when the method runs.
     */
    public IRichNotificationCallback iRichNotificationCallback = new IRichNotificationCallback() {
        @Override
        public void onRichContentReady() {
            // Falls back to a plain layout: the default one when message or subText is empty,
            // otherwise big text with subText.
            L.logError("Not able to download all images for rich push notif");
            if (StringUtils.isEmpty(pushNotification.message) || StringUtils.isEmpty(pushNotification.subText))
                showDefaultNotification();
            else
                showBigTextNotification();
        }

        @Override
        public void onRichError() {
            // Only the received event is sent; no fallback layout is built on this path.
            postStatusEvent(null);
        }

        @Override
        public void onRichAction(String data, String seq) {
            // createIntent also enqueues a push event, so each tap is recorded. A given seq is
            // appended to the query extra: /shop?x=1 with seq 3 gives /shop?x=1&seq=3.
            // FLAG_ACTIVITY_NEW_TASK is needed because an activity is started from a context that
            // may not be an activity.
            Intent intent = createIntent(data);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(NOTIFICATION_QUERY, StringUtils.isNotEmpty(seq) ? data + "&seq=" + seq : data);
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(mContext);

            stackBuilder.addNextIntentWithParentStack(intent);
            stackBuilder.startActivities();

            // Close Notification Center on click
            mContext.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        }

        @Override
        public void onRichData(Map<String, Object> data) {
            NotificationActionEventRunnable runnable = new NotificationActionEventRunnable(pushNotification, data);
            // Off the main thread, the event runs inline; on the main thread, a new HandlerThread
            // is started for each event and quits once the event has run.
            if (Looper.getMainLooper() != Looper.myLooper()) {
                runnable.run();
            } else {
                final HandlerThread handlerThread = new HandlerThread("NotificationActionEventThread");
                handlerThread.start();
                Handler handler = new Handler(handlerThread.getLooper());
                handler.post(runnable);
                // The quit task is queued after the event on the same looper, so the event runs
                // before the thread stops.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        handlerThread.quit();
                    }
                });
            }
        }
    };

    /**
     * Sends one analytics event for an interaction inside a rich notification, using the outer
     * manager's mContext. Keys in eventData are optional; each present non-null value sets part of
     * the event, and values must have the cast types (Widget, CustomData, HashMap) or the cast
     * throws. Only the event builder's own exception is caught and logged.
     */
    class NotificationActionEventRunnable implements Runnable {

        /**
         * Captured at construction, so the event describes the push that was current when the
         * action arrived, even if pushNotification changes later.
         */
        private final MyntraNotification pushNotification;
        private final Map<String, Object> eventData;

        public NotificationActionEventRunnable(MyntraNotification notification, Map<String, Object> eventData) {
            this.pushNotification = notification;
            this.eventData = eventData;
        }

        @Override
        public void run() {
            try {
                MynacoEventBuilder event;
                Map<String, Object> data = new HashMap<>();
                data.put("notification_class", pushNotification.notificationClass);
                event = MynacoEventBuilder.create().putPayload("notificationObject", pushNotification)
                        .putPayload("eventType", "entity_event").putPayload("eventCategory", "Notification")
                        .putPayload("actionOnEntity", "payload").setDataSet(pushNotification.notificationId,
                                pushNotification.title, "notification", data).setCategory("Push Notification")
                        .setNonInteractive().setPersistent(false);

                if (eventData.containsKey("widget") && eventData.get("widget") != null) {
                    event.setWidget((Widget)eventData.get("widget"));
                }
                if (eventData.containsKey("widgetItems") && eventData.get("widgetItems") != null) {
                    event.setWidget((Widget)eventData.get("widgetItems"));
                }
                if (eventData.containsKey("custom") && eventData.get("custom") != null) {
                    event.setCustomData((CustomData)eventData.get("custom"));
                }
                if (eventData.containsKey("mapping") && eventData.get("mapping") != null) {
                    event.setMappingData((CustomData)eventData.get("mapping"));
                }
                if (eventData.containsKey("action") && eventData.get("action") != null) {
                    event.setAction(eventData.get("action").toString());
                }
                if (eventData.containsKey("label") && eventData.get("label") != null) {
                    event.setLabel(eventData.get("label").toString());
                }
                // eventName sets both the payload field and the event type.
                if (eventData.containsKey("eventName") && eventData.get("eventName") != null) {
                    event.putPayload("eventName", eventData.get("eventName"));
                    event.setType(eventData.get("eventName").toString());
                }
                if (eventData.containsKey("userData") && eventData.get("userData") != null) {
                    event.putUserData((HashMap)eventData.get("userData"));
                }
                AnalyticsHelper.sendEvent(mContext, MynacoInstanceBuilder.create(mContext).configureMA().configureGA().build(), event.build());
            } catch (MynacoException e) {
                L.logErrorWithContext(e, "pn-schedule-received-failure");
            }
        }
    }

    /**
     * Sends the notification status event, off the main thread.
     */
    private void postStatusEvent(NotificationStatus notificationStatus) {
        // A null status gives an ordinary received or blocked event. Off the main thread the event
        // runs inline; on the main thread it gets its own HandlerThread, stopped by the quit task
        // posted after it.
        MyntraNotificationManager.NotificationEventRunnable runnable = new MyntraNotificationManager.NotificationEventRunnable(pushNotification,
                notificationStatus);
        if (Looper.getMainLooper() != Looper.myLooper()) {
            runnable.run();
        } else {
            final HandlerThread handlerThread = new HandlerThread("NotificationEventThread");
            handlerThread.start();
            Handler handler = new Handler(handlerThread.getLooper());
            handler.post(runnable);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    handlerThread.quit();
                }
            });
        }
    }

    /**
     * The status event is sent before the collapse check, so a push that collapse then holds back
     * is still reported as received.
     */
    private void postNotification() {
        try {
            //Create event here
            postStatusEvent(null);

            // Show normal notification here
            mBuilder.e = createPendingIntent(pushNotification.query);
            mBuilder.a(createDismissIntent());

            // Set notification sound.
            Uri soundUri = getSoundUri(mContext, pushNotification.sound);

            // A missing or unknown sound name falls back to the default notification ringtone; on
            // Android O and above the channel's sound applies instead.
            if (soundUri == null) {
                soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            }
            mBuilder.a(soundUri);

            if (isSuppressedByCollapse()) {
                return;
            }

            // The id is the class ordinal, so each class has at most one visible notification and
            // a newer push of the same class replaces the older one.
            notificationManagerCompat.notify(pushNotification.notificationClass.ordinal(), mBuilder.a());
        } catch (Exception e) {
            // Building the crash key can itself fail, so it is guarded separately and the original
            // exception is still logged.
            try {
                L.setCrashKey("PN", pushNotification.toString());
            } catch (Exception ignored) {
            }

            L.logException(e);
        }
    }

    /**
     * Returns true when the notification must be held back for the one currently showing;
     * otherwise cancels the notifications of the same collapse group.
     */
    private boolean isSuppressedByCollapse() {
        try {
            // The config maps a class name to a collapse group name; classes sharing a group
            // replace each other.
            Map<String, String> notifCollapseConfig = Configurator.getInstance().notificationCollapseConfig;
            String notifGroup = notifCollapseConfig.get(pushNotification.notificationClass.name());

            // A SALES or REMARKETING push whose collapsePriority is greater than the stored one
            // (default 1) is held back until the stored publish time plus
            // notificationOverrideIntervalInMinutes. With priority 1 shown at T and a 30-minute
            // interval, a priority-2 push at T+10min returns true, and at T+30min it goes on.
            long overrideTime = SharedPreferenceHelper.getLong(null, CURRENT_SHOWING_NOTIFICATION_PUBLISH_TIME, 0L) + TimeUnit.MINUTES
                    .toMillis(Configurator.getInstance().notificationOverrideIntervalInMinutes);
            boolean overrideTimeEpired = System.currentTimeMillis() >= overrideTime;

            if ((MyntraNotification.NotificationClass.SALES.equals(pushNotification.notificationClass)
                    || MyntraNotification.NotificationClass.REMARKETING.equals(pushNotification.notificationClass))
                    && pushNotification.collapsePriority > SharedPreferenceHelper.getInt(null, CURRENT_SHOWING_NOTIFICATION_PRIORITY, 1)
                    && !overrideTimeEpired) {
                return true;
            }

            // Each class in this push's group, its own included, is cancelled. Config keys must be
            // enum names; an unknown key makes valueOf throw and the catch takes over. A SALES or
            // REMARKETING push with collapsePriority 0 or below zeroes the stored publish time, so
            // the window above is already over for the next push.
            for (Map.Entry<String, String> entry : notifCollapseConfig.entrySet()) {
                if (StringUtils.equalsIgnoreCase(notifGroup, entry.getValue())) {
                    notificationManagerCompat.cancel(MyntraNotification.NotificationClass.valueOf(entry.getKey()).ordinal());
                    if ((MyntraNotification.NotificationClass.SALES.equals(pushNotification.notificationClass)
                            || MyntraNotification.NotificationClass.REMARKETING.equals(pushNotification.notificationClass))
                            && pushNotification.collapsePriority <= 0) {
                        SharedPreferenceHelper.putLong(null, CURRENT_SHOWING_NOTIFICATION_PUBLISH_TIME, 0L);
                    }
                }
            }

            // A positive collapsePriority becomes the stored shown state; a priority of 0 or below
            // leaves the stored priority as it was.
            if ((MyntraNotification.NotificationClass.SALES.equals(pushNotification.notificationClass)
                    || MyntraNotification.NotificationClass.REMARKETING.equals(pushNotification.notificationClass))
                    && pushNotification.collapsePriority > 0) {
                SharedPreferenceHelper.putInt(null, CURRENT_SHOWING_NOTIFICATION_PRIORITY, pushNotification.collapsePriority);
                SharedPreferenceHelper.putLong(null, CURRENT_SHOWING_NOTIFICATION_PUBLISH_TIME, pushNotification.publishTime);
            }
        } catch (Exception e) {
            // On any failure the push is not held back: only its own class slot is cancelled and
            // false is returned.
            notificationManagerCompat.cancel(pushNotification.notificationClass.ordinal());
            L.logThrowable(e);
        }
        return false;
    }

    /**
     * Creates the intent fired when the notification is dismissed.
     */
    private PendingIntent createDismissIntent() {
        // The dismissed receiver gets both the raw query and the serialized payload.
        Intent intent = new Intent(mContext, MyntraNotificationDismissedReceiver.class);
        intent.putExtra("intent_notification_query", pushNotification.query);
        intent.putExtra("notificationObject", pushNotification);
        // Each notification class has its own dismiss PendingIntent, whose extras are replaced by
        // the latest notification of that class.
        return PendingIntent.getBroadcast(mContext, pushNotification.notificationClass.ordinal(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * When createIntent throws, for example on a null url, a bare ReactActivity intent is used so
     * the tap still opens the app. The url set as the action makes intents for different urls
     * differ, since extras are ignored when Android matches PendingIntents. The back stack comes
     * from the activity's declared parents, and FLAG_ONE_SHOT lets the intent fire once.
     */
    private PendingIntent createPendingIntent(String url) {
        Intent resultIntent = null;

        try {
            resultIntent = createIntent(url);
        } catch (Exception e) {
            try {
                L.setCrashKey("PN", pushNotification.toString());
                L.logDebug("Malformed Query :: " + url);
            } catch (Exception ignored) {
            }

            L.logException(e);
            resultIntent = new Intent(MyntraApplication.getInstance2(), ReactActivity.class);
        }

        // Failures while adding extras are only logged; the intent is still used as far as it was
        // filled.
        try {
            String referrer = getReferrer(url);
            resultIntent.putExtra("Referer", referrer);
            resultIntent.setAction(url);
            resultIntent.putExtra(NOTIFICATION_CLASS, pushNotification.notificationClass.ordinal());
            resultIntent.putExtra(NOTIFICATION_QUERY, pushNotification.query);
            resultIntent.putExtra(NOTIFICATION_ID, pushNotification.notificationId);
            resultIntent.putExtra(NOTIFICATION_MASTER_ID, pushNotification.masterNotificationId);
            resultIntent.putExtra("notificationObject", pushNotification);
        } catch (Exception e) {
            L.logException(e);
        }

        resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(mContext);
        stackBuilder.addNextIntentWithParentStack(resultIntent);
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_ONE_SHOT);
        return pendingIntent;
    }

    /**
     * PLAY_STORE in any case gives the store intent, or ReactActivity when buildMarketIntent
     * returns null, and enqueues no event. Any other url is queued as a push event and opens
     * ReactActivity with the path, the full http url and a deep-link referrer.
     */
    private Intent createIntent(String url) {
        boolean appStore = url.equalsIgnoreCase(PLAY_STORE);
        Intent resultIntent = null;
        if (appStore) {
            Intent marketIntent = U.buildMarketIntent();

            if (marketIntent == null)
                marketIntent = new Intent(MyntraApplication.getInstance2(), ReactActivity.class);

            return marketIntent;
        }

        queuePushEvent(url);

        Uri uri = Uri.parse(url);

        // The referrer marks the launch as a deep link and is put on the intent directly.
        Referrer referrerObject = new Referrer();
        referrerObject.widgetType = "deep-link";
        Bundle bundle = new Bundle();
        bundle.putSerializable("_referrer_", referrerObject);
        resultIntent = new Intent(MyntraApplication.getInstance2(), ReactActivity.class);
        resultIntent.putExtra("_referrer_", referrerObject);
        resultIntent.putExtra("push-notification", true);
        resultIntent.putExtra("K_URL", uri.getPath());
        resultIntent.putExtra("FULL_URL", MyntraResourceMatcher.toHttpUrl(uri));

        // Set only when bypasses are configured and the path has a first segment: /shop/men splits
        // into empty, shop and men, so shop is looked up in urlByPasses.
        if (CollectionUtils.isNotEmpty(Configurator.getInstance().urlByPasses) && StringUtils.isNotEmpty(uri.getPath())) {
            String paths[] = uri.getPath().split("/");
            if (paths.length > 1) {
                resultIntent.putExtra("IS_BYPASS_URL", Configurator.getInstance().urlByPasses.contains(paths[1]));
            }
        }

        // Ids and payload are added here only when notificationId is set and masterNotificationId
        // is non-empty; createPendingIntent adds them again without this check.
        if (pushNotification != null && pushNotification.notificationId != null && StringUtils
                .isNotEmpty(pushNotification.masterNotificationId)) {
            resultIntent.putExtra(NOTIFICATION_ID, pushNotification.notificationId);
            resultIntent.putExtra(NOTIFICATION_MASTER_ID, pushNotification.masterNotificationId);
            resultIntent.putExtra("notificationObject", pushNotification);
        }
        return resultIntent;
    }

    /**
     * Queues the query together with the payload serialized by Gson as a JSON object; with no
     * current payload nothing is queued.
     */
    private void queuePushEvent(String url) {
        if (pushNotification == null) {
            return;
        }

        PushNotificationEventData pushNotificationData = new PushNotificationEventData();
        pushNotificationData.mQuery = url;
        pushNotificationData.pushNotificationObject = new Gson().toJsonTree(pushNotification).getAsJsonObject();
        if (StringUtils.isNotEmpty(pushNotification.notificationId))
            pushNotificationData.mNotificationId = pushNotification.notificationId;
        if (StringUtils.isNotEmpty(pushNotification.masterNotificationId))
            pushNotificationData.mNotificationMasterId = pushNotification.masterNotificationId;
        ExternalEventQueue.getInstance().enqueue(pushNotificationData);
    }

    /**
     * Any parse or helper failure returns the raw url as the referrer.
     */
    private String getReferrer(String url) {
        String referrer = url;
        try {
            Uri uri = Uri.parse(url);
            referrer = MYNRefererHelper.buildRefererUrl(getClass(), uri.getPath(), url);
        } catch (Exception e) {
            L.logException(e);
        }
        return referrer;
    }

    /**
     * Returns null when no history has been saved, since Gson yields null for a null string.
     */
    public static List<MyntraNotification> getStoredNotifications() {
        String notificationListJSON = SharedPreferenceHelper.getString(NOTIFICATION_STORE, NOTIFICATION_LIST, null);
        Type notificationType = new TypeToken<List<MyntraNotification>>() {
        }.getType();
        return new Gson().fromJson(notificationListJSON, notificationType);
    }

    // capping methods

    public static void refreshConfiguration() {
        // Static, so it can run without a manager; the next checkCapping call reads Configurator
        // again.
        Configurator.invalidateCache();
    }

    /*
     * Returns the push config of the A/B variant the user belongs to,
     * or null when there is none.
     */
    private static NotificationConfig.PushConfig getActivePushConfig() {
        // The A/B variant name, or default when none is set, is matched case-insensitively against
        // pushConfigs and the first match wins. A missing list or any exception yields null, which
        // makes checkCapping use its built-in caps.
        NotificationConfig.PushConfig notificationConfig = null;
        try {
            MYNABTest.initialize();
            String variantString;
            if (MYNABTest.getNotificationVariant() != null) {
                variantString = MYNABTest.getNotificationVariant();
            } else {
                variantString = "default";
            }

            NotificationConfig dynamicContentConfig = Configurator.getInstance().notificationConfig;
            if (dynamicContentConfig.pushConfigs != null) {
                for (NotificationConfig.PushConfig config : dynamicContentConfig.pushConfigs) {
                    if (config.variantName.equalsIgnoreCase(variantString)) {
                        notificationConfig = config;
                        break;
                    }
                }
            }

        } catch (Exception ex) {
            L.logThrowable(ex);
        }
        return notificationConfig;
    }

    private NotificationStatus checkCapping(MyntraNotification notification) {
        NotificationConfig notificationConfig = Configurator.getInstance().notificationConfig;
        NotificationConfig.PushConfig activeConfig = getActivePushConfig();
        // With no config, every push is reported as collapsed and nothing is shown. With no
        // matching A/B variant, the default caps apply.
        if (notificationConfig == null) {
            return NotificationStatus.COLLAPSED;
        }

        // SALES and REMARKETING use the variant's cap or 5; every other class keeps 0, but those
        // classes are never counted below. overallCap covers both classes together and defaults to
        // 10.
        int currentType = 0;
        if (notification.notificationClass != null) {
            switch (notification.notificationClass) {
            case SALES:
                currentType = (activeConfig != null && activeConfig.salesCap != null) ? activeConfig.salesCap : 5;
                break;
            case REMARKETING:
                currentType = (activeConfig != null && activeConfig.remarketingCap != null) ? activeConfig.remarketingCap : 5;
                break;
            }
        }

        int overallCap = (activeConfig != null && activeConfig.overallCap != null) ? activeConfig.overallCap : 10;

        Gson gson = new Gson();
        List<MyntraNotification> storedNotificationList = null;
        String notificationListJSON;
        notificationListJSON = SharedPreferenceHelper.getString(NOTIFICATION_STORE, NOTIFICATION_LIST, null);

        // With no stored history the counting is skipped and this push is saved as the first
        // entry.
        if (StringUtils.isNotEmpty(notificationListJSON)) {
            Type notificationType = new TypeToken<List<MyntraNotification>>() {
            }.getType();
            if (notificationType != null) {
                storedNotificationList = gson.fromJson(notificationListJSON, notificationType);
            }
        }

        List<MyntraNotification> updatedNotificationList = new ArrayList<MyntraNotification>();
        if (CollectionUtils.isNotEmpty(storedNotificationList)) {
            int currentTypeTotal = 0;
            int overallTotal = 0;
            boolean capEnabled = notificationConfig.enableCap;
            // The window is the 24 hours after the push's cappingStartTime, start excluded and end
            // included. Entries outside it are dropped, so the saved history holds only entries
            // from this window plus the new push.
            long cappingEndTime = notification.cappingStartTime + TimeUnit.DAYS.toMillis(1);
            for (MyntraNotification storedNotification : storedNotificationList) {
                if (storedNotification.publishTime > notification.cappingStartTime && storedNotification.publishTime <= cappingEndTime) {
                    // A stored entry equal on every listed field counts as a duplicate even if its
                    // id or query differs, and the push is collapsed.
                    boolean isCollapsible = storedNotification == notification
                            || (notification != null && storedNotification.getClass() == notification.getClass() && Objects
                            .equal(storedNotification.title, notification.title) && Objects.equal(storedNotification.message, notification.message) && Objects
                            .equal(storedNotification.subText, notification.subText) && Objects.equal(storedNotification.imageURL, notification.imageURL) && Objects
                            .equal(storedNotification.iconImageURL, notification.iconImageURL) && Objects.equal(storedNotification.priority, notification.priority) && Objects
                            .equal(storedNotification.isSilent, notification.isSilent) && Objects.equal(storedNotification.badgeCount, notification.badgeCount) && Objects
                            .equal(storedNotification.variantId, notification.variantId) && Objects.equal(storedNotification.type, notification.type) && Objects
                            .equal(storedNotification.actions, notification.actions) && Objects.equal(storedNotification.channelName, notification.channelName) && Objects
                            .equal(storedNotification.channelDescription, notification.channelDescription) && Objects.equal(storedNotification.notificationClass, notification.notificationClass)
                            && Objects.equal(storedNotification.notificationFeedback, notification.notificationFeedback) && Objects
                            .equal(storedNotification.collapsePriority, notification.collapsePriority) && Objects.equal(storedNotification.notifLayout, notification.notifLayout) && Objects
                            .equal(storedNotification.backgroundColor, notification.backgroundColor) && Objects.equal(storedNotification.uidx, notification.uidx));
                    if (isCollapsible) {
                        return NotificationStatus.COLLAPSED;
                    }

                    boolean notificationClassBelongsToSet =
                            (MyntraNotification.NotificationClass.SALES.equals(notification.notificationClass)
                                    || MyntraNotification.NotificationClass.REMARKETING.equals(notification.notificationClass)) && (
                                    MyntraNotification.NotificationClass.SALES.equals(storedNotification.notificationClass)
                                            || MyntraNotification.NotificationClass.REMARKETING
                                            .equals(storedNotification.notificationClass));

                    // Only SALES and REMARKETING entries count, and only for a SALES or
                    // REMARKETING push. With a sales cap of 5 and five SALES entries in the
                    // window, the fifth raises currentTypeTotal to 5 and the push is capped with
                    // frequency 5. A REMARKETING entry does not raise the sales total but still
                    // adds to overallTotal.
                    if (notificationClassBelongsToSet) {
                        if (storedNotification.notificationClass.equals(notification.notificationClass)) {
                            ++currentTypeTotal;
                        }
                        if (capEnabled && currentTypeTotal >= currentType) {
                            return createCappedStatus(activeConfig, currentType);
                        }
                        ++overallTotal;
                    }
                    updatedNotificationList.add(storedNotification);
                }
            }

            // With the default cap of 10, ten SALES or REMARKETING entries in the window cap the
            // push at frequency 10. Both cap checks apply only when enableCap is true.
            if (capEnabled && (MyntraNotification.NotificationClass.SALES.equals(notification.notificationClass)
                    || MyntraNotification.NotificationClass.REMARKETING.equals(notification.notificationClass)) && overallTotal >= overallCap) {
                return createCappedStatus(activeConfig, overallCap);
            }
        }

        // Reaching here means the push passed capping, so it is appended and the history saved.
        // The caller passes pushNotification itself, so the appended entry is the argument.
        updatedNotificationList.add(pushNotification);
        notificationListJSON = gson.toJson(updatedNotificationList);
        SharedPreferenceHelper.saveString(NOTIFICATION_STORE, NOTIFICATION_LIST, notificationListJSON, true);

        return null;
    }

    /**
     * Returns the CAPPED constant with its bucket set to the variant name, or default, and its
     * capping frequency set to the limit that was hit; NotificationEventRunnable reads both.
     */
    private static NotificationStatus createCappedStatus(NotificationConfig.PushConfig pushConfig, int currentType) {
        NotificationStatus notificationStatus = NotificationStatus.CAPPED;
        notificationStatus.setBucket((pushConfig != null && pushConfig.variantName != null) ? pushConfig.variantName : "default");
        notificationStatus.setCappingFreq(currentType);
        return notificationStatus;
    }

    /**
     * Overwrites only keys already present in the saved config: remote {a:1,b:2} against saved
     * {a:0,c:5} saves {a:1,c:5}. Nothing is saved when the remote JSON is empty, no saved config
     * exists or no key matches; malformed JSON is logged.
     */
    public static void applyRemoteConfig(String remoteConfigJson) {
        if (StringUtils.isEmpty(remoteConfigJson))
            return;

        try {
            Gson gson = new Gson();
            JsonObject remoteConfigObject = gson.fromJson(remoteConfigJson, JsonObject.class);
            JsonObject myntraConfigObject = Configurator.loadSavedConfigJson();
            if (myntraConfigObject == null)
                return;
            boolean configChanged = false;

            for (Map.Entry<String, JsonElement> entry : remoteConfigObject.entrySet()) {
                try {
                    if (myntraConfigObject.has(entry.getKey())) {
                        myntraConfigObject.add(entry.getKey(), entry.getValue());
                        configChanged = true;
                    }
                } catch (Exception e) {
                    L.logThrowable(e);
                }
            }

            if (configChanged) {
                Configurator.persistConfigObject(myntraConfigObject);
            }
        } catch (Exception e) {
            L.logThrowable(e);
        }
    }

    /**
     * Reasons a push was not shown, each with the event name, type, action and failure message
     * used instead of the received ones.
     */
    public enum NotificationStatus {
        CAPPED("push-notification-capped", "push-notification-capped", "Capped", "pn-schedule-capped-failure"),
        COLLAPSED("CollapsePushNotification", "push-notification-collapse", "Collapse", "pn-schedule-collapse-failure");

        private String maEventName = null;
        private String eventType = null;
        private String eventAction = null;
        private String eventFailureMessage = null;
        /**
         * bucket and cappingFreq start as null and 0 and are filled by createCappedStatus.
         */
        private String bucket = null;
        private int cappingFreq = 0;

        NotificationStatus(String maEventName, String eventType, String eventAction, String eventFailureMessage) {
            this.maEventName = maEventName;
            this.eventType = eventType;
            this.eventAction = eventAction;
            this.eventFailureMessage = eventFailureMessage;
        }

        public final String getMAEventName() {
            return maEventName;
        }

        public final String getEventType() {
            return eventType;
        }

        public final String getEventAction() {
            return eventAction;
        }

        public final String getEventFailureMessage() {
            return eventFailureMessage;
        }

        public final String getBucket() {
            return bucket;
        }

        public final void setBucket(String bucket) {
            this.bucket = bucket;
        }

        public final int getCappingFreq() {
            return cappingFreq;
        }

        public final void setCappingFreq(int cappingFreq) {
            this.cappingFreq = cappingFreq;
        }
    }

    /**
     * Sends the received, blocked, capped or collapsed event for one payload, using the outer
     * manager's mContext.
     */
    public class NotificationEventRunnable implements Runnable {

        private final MyntraNotification pushNotification;
        private final NotificationStatus notificationStatus;

        public NotificationEventRunnable(MyntraNotification notification, NotificationStatus status) {
            this.pushNotification = notification;
            this.notificationStatus = status;
        }

        @Override
        public void run() {
            try {
                // Track notification received event.
                Map<String, Object> data = new HashMap<>();
                data.put("masterNotificationId", pushNotification.masterNotificationId);
                data.put("notificationId", pushNotification.notificationId);
                data.put("isSilentPush", pushNotification.isSilent);
                data.put("notification_message", pushNotification.message);
                data.put("notification_title", pushNotification.title);
                data.put("notification_class", pushNotification.notificationClass);
                data.put("notification_priority", pushNotification.priority);
                data.put("notification_type", pushNotification.type);
                data.put("notification_actions", pushNotification.actions);
                data.put("notification_badge_count", pushNotification.badgeCount);

                String query = pushNotification.query;

                // For a status event the label gets the bucket and limit appended: query /shop,
                // bucket default and limit 5 give
                // /shop|notification_bucket=default|notification_capping_limit=5.
                if (notificationStatus != null) {
                    data.put("notification_bucket", notificationStatus.getBucket());
                    data.put("notification_capping_limit", notificationStatus.getCappingFreq());
                    query = query + "|notification_bucket=" + notificationStatus.getBucket() + "|notification_capping_limit="
                            + notificationStatus.getCappingFreq();
                }

                Context context = mContext;
                // Blocking is judged on the channel named after the notification class, not on the
                // payload's own channel id.
                String channelId = pushNotification.notificationClass.name();
                NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
                boolean isNotificationsEnabled = notificationManagerCompat.areNotificationsEnabled();

                // Starting O,  channels defines behavior of notifications
                // and can even disable them, hence system level call do not take in consideration of that.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && isNotificationsEnabled) {
                    NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
                    if (notificationManager != null) {
                        NotificationChannel notificationChannel = notificationManager.getNotificationChannel(channelId);
                        if (notificationChannel != null && notificationChannel.getImportance() == NotificationManager.IMPORTANCE_NONE) {
                            isNotificationsEnabled = false;
                        }
                    }
                }

                final String eventName;
                final String eventAction;
                // Without a status the event is received or blocked; with one, the status's own
                // event name, type and action replace these.
                if (isNotificationsEnabled) {
                    eventName = "push-notification-received";
                    eventAction = "Received";
                } else {
                    eventName = "push-notification-blocked";
                    eventAction = "Blocked" + " - " + pushNotification.notificationClass.name();
                }

                AnalyticsHelper.sendEvent(mContext,
                        MynacoInstanceBuilder.create(mContext).configureMA().configureGA().build(),
                        MynacoEventBuilder.create()
                                .putPayload("notificationObject", pushNotification)
                                .putPayload("eventType", "entity_event")
                                .putPayload("eventCategory", "Notification")
                                .putPayload("actionOnEntity", "payload")
                                .setCustomData(new CustomData(pushNotification.getLayoutType(), null, null, null, null))
                                .setMappingData(new CustomData("notification media type", null, null, null, null))
                                .setDataSet(pushNotification.notificationId, pushNotification.title, "notification", data)
                                .putPayload("url", pushNotification.query)
                                .putPayload("eventName", notificationStatus != null
                                        ? notificationStatus.getMAEventName()
                                        : eventName)
                                .setLabel(query)
                                .setType(notificationStatus != null
                                        ? notificationStatus.getEventType()
                                        : eventName)
                                .setCategory("Push Notification")
                                .setNonInteractive()
                                .setAction(notificationStatus != null
                                        ? notificationStatus.getEventAction()
                                        : eventAction)
                                .setCustomDimensionMap(AnalyticsHelper.getCustomDimensions())
                                .setPersistent(false)
                                .build());


            } catch (MynacoException e) {
                // The logged message follows the same choice: the status's failure message, or the
                // received-failure one.
                L.logErrorWithContext(e, notificationStatus != null
                        ? notificationStatus.getEventFailureMessage()
                        : "pn-schedule-received-failure");
            }
        }
    }

    /**
     * The payload's channel id is used only on Android O and above and only when that channel
     * already exists; otherwise the class name, the fallback channel id created in
     * showNotification, is returned.
     */
    private String getChannelId(MyntraNotification pushNotification) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && StringUtils.isNotEmpty(pushNotification.channelId)) {
            NotificationManager notificationManager = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null && notificationManager.getNotificationChannel(pushNotification.channelId) != null) {
                return pushNotification.channelId;
            }
        }

        return pushNotification.notificationClass.name();
    }

    /**
     * An empty or null id is ignored.
     */
    public static void deleteChannel(Context context, String channelId) {
        if (StringUtils.isNotEmpty(channelId)) {
            NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.deleteNotificationChannel(channelId);
            }
        }
    }

    /**
     * The channel gets badges and the importance from getChannelImportance; a sound is set, with
     * notification sonification attributes, only when the name resolves to a raw resource.
     */
    private void createNotificationChannel(NotificationManager notificationManager, String channelId, String channelName, String channelDescription,
            String sound, int priority) {
        // Starting O, all notifications must belong to a channel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the channel.
            NotificationChannel channel = new NotificationChannel(channelId, channelName, getChannelImportance(priority));
            channel.setDescription(channelDescription);
            channel.setShowBadge(true);

            Uri soundUri = getSoundUri(mContext, sound);
            if (soundUri != null) {
                channel.setSound(soundUri, new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
            }

            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Maps a notification priority to a channel importance on Android O and above;
     * below O the priority is returned unchanged.
     */
    private static int getChannelImportance(int priority) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Priority 0 maps to 3 and 1 to 4, the platform's default and high importance;
            // negative values and 2 or more map to 3.
            return priority < 2 && priority >= 0 ?
                    priority + 3 :
                    3;
        }
        return priority;
    }

    /**
     * Resolves a name to an android.resource URI for the raw resource of that name in this
     * package. getIdentifier returns 0 for an unknown name, giving null, as do an empty name and
     * any lookup exception.
     */
    private static Uri getSoundUri(Context context, String soundName) {
        if (StringUtils.isEmpty(soundName)) {
            return null;
        }
        Uri soundUri = null;
        try {
            int soundResource = context.getResources().getIdentifier(soundName, "raw", context.getPackageName());
            if (soundResource > 0) {
                soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + soundResource);
            }
        } catch (Exception e) {
        }
        return soundUri;
    }
}
