/*
 * Builds and posts a product notification with custom collapsed and expanded layouts. Callers
 * configure a shared instance through the setters and setItem, then call loadMedia. loadMedia
 * fetches the product image and calls showNotification on success; on failure it reports the
 * fallback format to the callback instead. showNotification snapshots the fields into a
 * ProductData, binds both RemoteViews, fills a static reused builder and posts under notifOrdinal.
 * handleAction restores fields from a ProductData, opens the button or body deep link, then clear
 * resets the fields and cancels the notification.
 */
package com.jalrafen.android.notifications.productStyle;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.text.HtmlCompat;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.AbstractDataSource;
import com.facebook.imagepipeline.common.Priority;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.jalrafen.android.R;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.fresco.MYNImageUtils;
import com.jalrafen.android.fresco.utils.IBitmapDownloader;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.notifications.MyntraNotificationManager;
import com.jalrafen.android.notifications.interfaces.IRichNotificationCallback;
import com.jalrafen.android.notifications.model.NotificationItem;
import com.jalrafen.mynaco.builders.resultset.CustomData;
import com.jalrafen.retail.sdk.utils.CloudinaryUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

/**
 * This class provides the structure for the notification payload and various utility methods for loading media
 * icons, setting up the notification style, action buttons.
 */

public class ProductStyleNotification {

    public static final String EVENT_PRODUCT_ITEM_CLICKED_KEY = "ProductItemClicked";
    public static final String PRODUCT_SET_UP_KEY = "PRODUCT_SET_UP_KEY";
    public static final String TAG = "ProductStyleNotification";
    /**
     * Static, so every instance shares one builder; each showNotification call overwrites its
     * fields before building.
     */
    private static NotificationCompat.Builder builderObject;
    public static final String PRODUCT_NOTIFICATION_EVENT = "com.jalrafen.android.PRODUCT_NOTIFICATION_FIRED";
    private static final String PRODUCT_NOTIFICATION_FORMAT_FALLBACK = "productFallback";
    private static final String PRODUCT_NOTIFICATION_FORMAT = "product";
    /**
     * Singleton slot filled by getInstance; the constructor stays public, so other instances can
     * still exist beside it.
     */
    private static ProductStyleNotification productStyleNotification;
    /**
     * Static and written only by applyProductData, so the last applied priority holds for every
     * later build until it is applied again.
     */
    private static int notificationPriority;
    private Context context;
    private Bitmap imageBitmap;
    private Uri sound;
    private NotificationItem item;
    private String largeIconPath, placeHolderImagePath;
    private PendingIntent deleteIntent;
    private String query;
    private String channelId;
    private String buttonQuery;
    /**
     * Id passed to notify and cancel; this is separate from notificationId, which only decides
     * whether the ProductData snapshot is reused.
     */
    private int notifOrdinal;
    private String contentTitle = "";
    private String contentText = "";
    private String subText = "";
    private int notifColor;
    /**
     * No setter here; only applyProductData changes it, so a fresh instance always compares
     * snapshots under 999.
     */
    private int notificationId = 999;
    private IRichNotificationCallback iRichNotificationCallback;
    private ProductData productData;
    /**
     * handleAction treats this code as the action button and any other code as a tap on the
     * notification body.
     */
    private static final int EVENT_BUY_NOW_CLICKED = 1;

    public ProductStyleNotification(Context context) {
        this.context = context;
    }

    /**
     * Only the first call creates the instance, so the context from that first call is kept and
     * later contexts are ignored.
     */
    public static ProductStyleNotification getInstance(Context context) {
        if (productStyleNotification == null) {
            productStyleNotification = new ProductStyleNotification(context);
        }
        return productStyleNotification;
    }

    /**
     * A null item is ignored and the previous item stays. Otherwise the image field of the passed
     * object is rewritten in place to a URL scaled to half width.
     */
    public final void setItem(NotificationItem item) {
        if (item != null) {
            this.item = item;
            float widthRatio = 0.5f;
            this.item.image = CloudinaryUtils.buildScaledUrl(item.image, widthRatio);
        }
    }

    /**
     * Needs a non-null item from setItem and a callback from setRichNotificationCallback, because
     * every branch here calls them without null checks. An invalid URL skips the fetch and goes
     * straight to the failure reporting.
     */
    public final void loadMedia() {
        if (CloudinaryUtils.isValidImageUrl(item.image)) {
            MYNImageUtils.prefetchBitmap(item.image, Priority.HIGH, context, new IBitmapDownloader() {
                @Override
                public void onBitmapLoaded(CloseableReference<CloseableImage> bitmapReference) {
                    // Cloning gives this method its own handle on the image. The handle is closed
                    // at the end of both branches.
                    CloseableReference<CloseableImage> imageReference = bitmapReference.clone();
                    Bitmap tempBitmap = ((CloseableBitmap) imageReference.get()).getUnderlyingBitmap();
                    if (tempBitmap != null && !tempBitmap.isRecycled()) {
                        imageBitmap = tempBitmap;
                        showNotification(ProductStyleNotification.this);
                        // The success event is sent only when the remote config flag is on, while
                        // each failure path always sends its event.
                        if (Configurator.getInstance().eventPushHelperConfig.pnMediaLoadSuccessEventEnabled) {
                            iRichNotificationCallback.trackActionEvent(buildTrackingParams("media load success", "rich_notification_media_download_success"));
                        }
                    } else {
                        iRichNotificationCallback.setNotificationFormat(PRODUCT_NOTIFICATION_FORMAT_FALLBACK);
                        iRichNotificationCallback.onImagesFailed();
                        iRichNotificationCallback.trackActionEvent(buildTrackingParams("media load fail", "rich_notification_media_download_failure"));
                    }
                    CloseableReference.closeSafely(imageReference);
                }

                @Override
                public void onDataSourceReady(AbstractDataSource dataSource) {
                    iRichNotificationCallback.setNotificationFormat(PRODUCT_NOTIFICATION_FORMAT_FALLBACK);
                    iRichNotificationCallback.onImagesFailed();
                    iRichNotificationCallback.trackActionEvent(buildTrackingParams("media load fail", "rich_notification_media_download_failure"));
                }
            });
        } else {
            iRichNotificationCallback.setNotificationFormat(PRODUCT_NOTIFICATION_FORMAT_FALLBACK);
            iRichNotificationCallback.onImagesFailed();
            iRichNotificationCallback.trackActionEvent(buildTrackingParams("media load fail", "rich_notification_media_download_failure"));

        }
    }

    /**
     * Checks if ProductData object is available and its notification id matches with this ProductStyleNotification's object
     * <p>
     * Sets Content title, text, intents, style, etc to notification builder
     * <p>
     * Shows the notification
     */
    public static void showNotification(ProductStyleNotification mInstance) {
        // Nothing is built or posted until an item is set.
        if (mInstance.item == null) return;
        // A new snapshot is taken when none exists or when the current one belongs to another
        // notificationId; otherwise the existing snapshot is kept as it is.
        if (mInstance.productData == null || mInstance.productData.notificationId != mInstance.notificationId) {
            ProductData productData = new ProductData();
            productData.item = mInstance.item;
            productData.contentTitle = mInstance.contentTitle;
            productData.contentText = mInstance.contentText;
            productData.notificationId = mInstance.notificationId;
            productData.largeIcon = mInstance.largeIconPath;
            productData.imagePlaceholder = mInstance.placeHolderImagePath;
            productData.query = mInstance.query;
            productData.buttonQuery = mInstance.buttonQuery;
            productData.channelId = mInstance.channelId;
            productData.notifOrdinal = mInstance.notifOrdinal;
            mInstance.productData = productData;
        }

        // After clear, contentTitle is null, so this check also restores the app name as the
        // title.
        if (TextUtils.isEmpty(mInstance.contentTitle)) {
            String name = mInstance.context.getString(R.string.app_name);
            if (name != null)
                mInstance.contentTitle = name;
        }
        Context context = mInstance.context;
        RemoteViews expandedView = new RemoteViews(context.getApplicationContext().getPackageName(), R.layout.product_notification_layout_expanded);
        RemoteViews collapsedView = new RemoteViews(context.getApplicationContext().getPackageName(), R.layout.product_notification_layout_collapsed);

        // Visibility and binding set different view properties, so their order differs between the
        // two views without changing the result.
        mInstance.updateVisibility(expandedView);
        mInstance.bindViews(expandedView);
        // The action button opens buttonQuery, while a tap on the notification body uses the
        // content intent built from query.
        expandedView.setOnClickPendingIntent(R.id.button, mInstance.getPendingIntent(mInstance.buttonQuery));

        mInstance.bindViews(collapsedView);
        collapsedView.setOnClickPendingIntent(R.id.button, mInstance.getPendingIntent(mInstance.buttonQuery));
        mInstance.updateVisibility(collapsedView);
        Context notificationContext = context;
        NotificationCompat.Builder mBuilder;
        String mChannelId = mInstance.channelId;
        // the builder is created once and reused for later notifications
        if (builderObject == null) {
            // The channel is given only on first creation; setChannelId below reapplies the
            // current channel on every call.
            builderObject = new NotificationCompat.Builder(notificationContext, mChannelId);
        }
        mBuilder = builderObject;
        mBuilder.setContentTitle(HtmlCompat.fromHtml(mInstance.contentTitle, HtmlCompat.FROM_HTML_MODE_LEGACY));
        // contentText can be null after clear, hence the empty-string fallback; subText never
        // becomes null because its setter ignores null and clear leaves it alone.
        mBuilder.setContentText(HtmlCompat.fromHtml(mInstance.contentText != null ? mInstance.contentText : "", HtmlCompat.FROM_HTML_MODE_LEGACY));
        mBuilder.setSubText(HtmlCompat.fromHtml(mInstance.subText, HtmlCompat.FROM_HTML_MODE_LEGACY));

        mBuilder.setSmallIcon(R.drawable.ic_push_notification);
        mBuilder.setAutoCancel(true);
        mBuilder.setChannelId(mInstance.channelId);
        mBuilder.setDeleteIntent(mInstance.deleteIntent);

        mBuilder.setCustomBigContentView(expandedView);
        mBuilder.setCustomContentView(collapsedView);

        // Reposting under the same ordinal updates the notification without sounding or vibrating
        // again.
        mBuilder.setOnlyAlertOnce(true);
        mBuilder.setColor(mInstance.notifColor);
        mBuilder.setPriority(notificationPriority);

        mBuilder.setContentIntent(mInstance.getPendingIntent(mInstance.query));

        // The system default notification sound is used when no sound has been set.
        mBuilder.setSound(mInstance.sound != null ? mInstance.sound : RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        Notification notification = mBuilder.build();

        try {
            NotificationManager notificationManager = (NotificationManager) mInstance.context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                // The same notifOrdinal replaces an existing notification. The callback hears of
                // it only after notify returns, and any exception skips those calls silently.
                notificationManager.notify(mInstance.notifOrdinal, notification);
                mInstance.iRichNotificationCallback.onNotificationShown();
                mInstance.iRichNotificationCallback.setNotificationFormat(PRODUCT_NOTIFICATION_FORMAT);
                mInstance.iRichNotificationCallback.trackReceived();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Does nothing when item is already null. buttonQuery, subText, sound, notifOrdinal and
     * notificationId are kept, so the cancel below still targets the posted notification.
     */
    public final void clear() {
        if (this.item != null) {
            MYNImageUtils.evictImage(this.item.image);
            this.item = null;
            this.contentText = null;
            this.contentTitle = null;
            this.deleteIntent = null;
            this.query = null;
            this.imageBitmap = null;
            this.productData = null;
            this.channelId = null;
            this.notifColor = 0;
            try {
                NotificationManager manager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(this.notifOrdinal);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns null when there is no callback or the callback throws; that null is then set as the
     * click intent.
     */
    public final PendingIntent getPendingIntent(String query) {
        try {
            if (this.iRichNotificationCallback != null) {
                return this.iRichNotificationCallback.getPendingIntent(query);
            }
        } catch (Exception e) {
            L.logError(TAG + "Unable to get pending intent");
        }
        return null;
    }

    /**
     * Restoring from the snapshot first lets the links come from it even after this instance was
     * cleared.
     */
    public final void handleAction(int event, ProductData productData) {
        this.applyProductData(productData);
        try {
            switch (event) {
                case EVENT_BUY_NOW_CLICKED:
                    String link = this.buttonQuery;
                    if (this.iRichNotificationCallback != null) {
                        this.iRichNotificationCallback.openDeepLink(link);
                    } else {
                        // Without a callback, one is borrowed from a new notification manager
                        // built on this context.
                        IRichNotificationCallback richNotificationCallback = new MyntraNotificationManager(this.context).getRichNotificationCallback();
                        richNotificationCallback.openDeepLink(link);
                    }
                    // Opening a link dismisses the notification and resets state through clear.
                    clear();
                    break;
                default:
                    String defaultLink = this.query;
                    if (this.iRichNotificationCallback != null) {
                        this.iRichNotificationCallback.openDeepLink(defaultLink);
                    } else {
                        IRichNotificationCallback richNotificationCallback = new MyntraNotificationManager(this.context).getRichNotificationCallback();
                        richNotificationCallback.openDeepLink(defaultLink);
                    }
                    clear();
                    break;
            }
        } catch (Exception e) {
            // The notification is cleared even when opening the link fails.
            L.logError(TAG + "Unable to handle notification action");
            clear();
        }
    }

    public final HashMap buildTrackingParams(String action, String event) {
        HashMap params = new HashMap<>();
        params.put("eventName", event);
        String label = query + "&count=1";
        params.put("label", label);
        params.put("category", "push notification");
        params.put("action", action);
        CustomData custom = new CustomData("PRODUCT", null, null, null, null);
        params.put("custom", custom);
        custom = new CustomData("notification media type", null, null, null, null);
        params.put("mapping", custom);
        params.put("widget", null);
        params.put("widgetItems", null);
        return params;
    }

    /**
     * A null argument falls back to the current query, so setQuery must run first for that
     * fallback to apply. If both are null, buttonQuery stays as it was.
     */
    public final void setButtonQuery(String query) {
        if (query != null)
            this.buttonQuery = query;
        else if (this.query != null)
            this.buttonQuery = this.query;
    }

    /**
     * A null or empty id keeps the previous channel.
     */
    public final void setChannelId(String id) {
        if (TextUtils.isEmpty(id))
            return;
        this.channelId = id;
    }

    /**
     * Requires a non-null item. Without a loaded bitmap, the image view keeps whatever the layout
     * defines.
     */
    public final void bindViews(RemoteViews views) {

        if (this.imageBitmap != null) {
            views.setImageViewBitmap(R.id.ivImage, this.imageBitmap);
        }

        //setting message/description/button text etc
        views.setTextViewText(R.id.tvTitle, HtmlCompat.fromHtml(item.title, HtmlCompat.FROM_HTML_MODE_LEGACY));
        views.setTextViewText(R.id.tvDescription, HtmlCompat.fromHtml(item.description, HtmlCompat.FROM_HTML_MODE_LEGACY));
        views.setTextViewText(R.id.tvMessage, HtmlCompat.fromHtml(item.message, HtmlCompat.FROM_HTML_MODE_LEGACY));
        views.setTextViewText(R.id.tvOffer, HtmlCompat.fromHtml(item.label, HtmlCompat.FROM_HTML_MODE_LEGACY));

        //notification header content
        String headerSubtext = TextUtils.isEmpty(subText) ? "" : "  &#8226;  " + subText;
        // The header is the app name, a 12-hour time and an optional subtext joined by HTML
        // bullets, e.g. "App • 09:05 PM • Sale".
        views.setTextViewText(R.id.tvHeader, HtmlCompat.fromHtml(context.getString(R.string.app_name) + "  &#8226;  " + DateFormat.format("hh:mm a", Calendar.getInstance(Locale.ENGLISH).getTimeInMillis()) + (headerSubtext), HtmlCompat.FROM_HTML_MODE_LEGACY));

        // An empty buttonText leaves the layout's default button label.
        if (!TextUtils.isEmpty(item.buttonText)) {
            views.setTextViewText(R.id.button, item.buttonText);
        }
        // Padding is zeroed only on Android 12 and above; older versions keep the layout padding.
        if (MyntraNotificationManager.isBelowAndroid12()) return;
        views.setViewPadding(R.id.parentLayout, 0, 0, 0, 0);
    }

    public final void updateVisibility(RemoteViews views) {
        // Empty text fields are removed from the layout with GONE, so they take up no space.
        views.setViewVisibility(R.id.tvTitle, TextUtils.isEmpty(item.title) ? View.GONE : View.VISIBLE);
        views.setViewVisibility(R.id.tvDescription, TextUtils.isEmpty(item.description) ? View.GONE : View.VISIBLE);
        views.setViewVisibility(R.id.tvMessage, TextUtils.isEmpty(item.message) ? View.GONE : View.VISIBLE);

        // The custom header row is shown only below Android 12.
        views.setViewVisibility(R.id.ll_notif_header, MyntraNotificationManager.isBelowAndroid12() ? View.VISIBLE : View.GONE);
    }

    /**
     * productData must not be null. The fields are loaded only when no snapshot is held. A
     * snapshot with the same id leaves the current fields untouched, and this method never stores
     * the snapshot it reads.
     */
    public final void applyProductData(ProductData productData) {
        if (this.productData == null) {
            this.item = productData.item;
            this.contentTitle = productData.contentTitle;
            this.contentText = productData.contentText;
            this.notificationId = productData.notificationId;
            notificationPriority = productData.notificationPriority;
            this.largeIconPath = productData.largeIcon;
            this.placeHolderImagePath = productData.imagePlaceholder;
            this.query = productData.query;
            this.channelId = productData.channelId;
            this.notifOrdinal = productData.notifOrdinal;
            this.buttonQuery = productData.buttonQuery;
        } else if (this.notificationId != productData.notificationId) {
            // Dropping the snapshot makes the recursive call take the first branch, so it recurses
            // only once.
            this.productData = null;
            applyProductData(productData);
        }
    }

    /**
     * Used as the accent color on the next build; clear resets it to 0.
     */
    public final void setNotifColor(int color) {
        this.notifColor = color;
    }

    /**
     * Null is ignored, so a value cannot be cleared through this setter.
     */
    public final void setContentText(String text) {
        if (text != null)
            this.contentText = text;
    }

    public final void setContentTitle(String title) {
        // Null is ignored; an empty title is later replaced with the app name.
        if (title != null)
            this.contentTitle = title;
    }

    public final void setDeleteIntent(PendingIntent intent) {
        // Null is ignored, but clear sets the delete intent back to null.
        if (intent != null)
            this.deleteIntent = intent;
    }

    /**
     * May be null; only getPendingIntent and handleAction check for that.
     */
    public final void setRichNotificationCallback(IRichNotificationCallback richNotificationCallback) {
        this.iRichNotificationCallback = richNotificationCallback;
    }

    public final void setNotifOrdinal(int ordinal) {
        // Set this before showNotification and keep it until clear, since both notify and cancel
        // use it.
        this.notifOrdinal = ordinal;
    }

    public final void setQuery(String query) {
        // Null is ignored; this value also feeds the tracking label and the fallback of
        // setButtonQuery.
        if (query != null)
            this.query = query;
    }

    public final void setSound(Uri sound) {
        // Null keeps the previous sound, so the system default applies only while none has been
        // set.
        if (sound != null) {
            this.sound = sound;
        }
    }

    public final void setSubText(String subText) {
        // Null is ignored; an empty value drops the subtext and its bullet from the header.
        if (subText != null) {
            this.subText = subText;
        }
    }

}
