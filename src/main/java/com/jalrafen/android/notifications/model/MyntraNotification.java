/*
 * Serializable model of one push notification, filled by Gson from the payload, with enum and
 * helper types for its class and in-app part. getLayoutType decides the layout from which content
 * fields are set, and getStyle, getMediaType and getNotificationKey all return that same value.
 * Priority is read through getClampedPriority, so out-of-range or missing values become 0.
 * Equality and hashing use a fixed subset of the fields, and hashCode covers only fields that
 * equals also compares, so equal objects hash alike.
 */
package com.jalrafen.android.notifications.model;

import android.text.TextUtils;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;
import com.jalrafen.android.notificationcenter.Data;
import com.jalrafen.android.notifications.largeBanner.LargeBannerData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

/**
 * Holds a Myntra notification object.
 */
public class MyntraNotification implements Serializable {

    /**
     * A fixed id keeps Java serialization from computing one from the class shape, so stored
     * instances can still be read back after compatible field changes.
     */
    public static final long serialVersionUID = 4806648922068763372L;

    public String title;
    public String message;
    public String subText;
    public String query;
    public String imageURL;
    public String iconImageURL;
    public String notificationId;
    public String masterNotificationId;
    /**
     * Read from JSON key "_p". It is an Integer and may therefore be null, which
     * getClampedPriority maps to 0.
     */
    @SerializedName("_p")
    public Integer priority = 0;
    /**
     * Boxed, so a payload can set it to null; it starts as false when no value is assigned.
     */
    public Boolean isSilent = false;
    public Data data;

    public NotificationClass notificationClass;

    public String badgeCount;
    /**
     * Stays TRAY when the payload has no type key, because the field initializer runs before Gson
     * fills the object.
     */
    public PushNotificationType type = PushNotificationType.TRAY;
    /**
     * Starts empty rather than null, so callers can iterate over it without a null check when the
     * payload omits it.
     */
    public ArrayList<String> feedStories = new ArrayList<>();
    public List<NotificationAction> actions;
    public String variantId;
    public long publishTime;
    public String configuratorKeys;
    public List<NotificationItem> carouselItems;
    /**
     * Read from JSON key "feedback". A non-null lgp inside it makes getLayoutType return RATINGS
     * ahead of every other layout.
     */
    @SerializedName("feedback")
    public NotificationFeedback notificationFeedback;
    public List<NotificationItem> gifItems;
    public NotificationItem productInfo;

    public String channelId;

    @SerializedName("channelName")
    public String channelName;

    @SerializedName("channelDescription")
    public String channelDescription;

    @SerializedName("sound")
    public String sound;

    @SerializedName("soundUrl")
    public String soundUrl;

    /**
     * A primitive int, so it reads as 0 when absent. Unlike many newer fields, it is part of
     * equals and hashCode.
     */
    @SerializedName("collapsePriority")
    public int collapsePriority;

    public long cappingStartTime;

    /**
     * Used as the layout only when no ratings, carousel, product or gif content is present.
     */
    @SerializedName("notifLayout")
    public String notifLayout;

    @SerializedName("backgroundColor")
    public String backgroundColor;

    public String uidx;

    /**
     * Class name used for channels, collapse groups and capping ("MARKETING", "TRANSACTIONAL" ...).
     */
    public String notifClass;
    public Timer timer;
    public InApp inApp;
    public boolean pullBased;
    public long startTime;
    public String source;
    public boolean isTestNotif;
    public boolean skipCapping;
    public CopyCouponCodeAction copyCouponCodeAction;
    public String actionColor;
    public String ctaColor;
    public boolean allowCarousalWishlisting;
    public LargeBannerData largeBannerData;
    public Coupon coupon;
    public List<NotificationItem> collapsedCarouselItems;
    public List<NotificationItem> quizNotifItems;
    public List<NotificationItem> carouselV2Items;

    /**
     * In-app part of a payload: its type and meta are handed to the screen that opens.
     */
    public static class InApp implements Serializable {
        public String type;
        public String meta;
        public boolean skipForegroundCheck;
    }

    /**
     * Layout names that getLayoutType can return. It can also return any non-empty notifLayout
     * string, so callers may see values outside this set.
     */
    public final static String DEFAULT = "DEFAULT";
    public final static String CAROUSEL = "CAROUSEL";
    public final static String BIG_PICTURE = "BIG_PICTURE";
    public final static String BIG_TEXT = "BIG_TEXT";
    public final static String CUSTOM_V1 = "CUSTOM_V1";
    public final static String RATINGS = "RATINGS";
    public final static String PRODUCT = "PRODUCT";
    public final static String GIF = "GIF";

    /**
     * Channel display texts, used only as constructor arguments of NotificationClass below.
     */
    private static final String ENGAGEMENT_CHANNEL_NAME = "Community and Events";
    private static final String ENGAGEMENT_CHANNEL_DESC = "Shopping group and signature Sale event updates.";

    private static final String SALES_CHANNEL_NAME = "Offers, Deals and Discounts";
    private static final String SALES_CHANNEL_DESC = "Brand updates, latest offers and exclusive deals.";

    private static final String REMARKETING_CHANNEL_NAME = "Recommendations";
    private static final String REMARKETING_CHANNEL_DESC = "Recommendations and updates based on your activity.";

    private static final String TRANSACTIONAL_CHANNEL_NAME = "Orders and Account";
    private static final String TRANSACTIONAL_CHANNEL_DESC = "Orders, Payment and Account related updates.";


    /**
     * Each class carries the display name and description text for its channel. RICH and RATING
     * reuse their own name for both, and Gson maps them by constant name because no annotation
     * overrides it.
     */
    public enum NotificationClass {
        @SerializedName("ENGAGEMENT")
        ENGAGEMENT(ENGAGEMENT_CHANNEL_NAME, ENGAGEMENT_CHANNEL_DESC),
        @SerializedName("SALES")
        SALES(SALES_CHANNEL_NAME, SALES_CHANNEL_DESC),
        @SerializedName("REMARKETING")
        REMARKETING(REMARKETING_CHANNEL_NAME, REMARKETING_CHANNEL_DESC),
        @SerializedName("TRANSACTIONAL")
        TRANSACTIONAL(TRANSACTIONAL_CHANNEL_NAME, TRANSACTIONAL_CHANNEL_DESC),
        RICH("RICH", "RICH"),
        RATING("RATING", "RATING");

        public String channelName;
        public String channelDescription;

        NotificationClass(String channelName, String channelDescription) {
            this.channelName = channelName;
            this.channelDescription = channelDescription;
        }
    }

    /**
     * Returns the priority if it lies within 0..2, otherwise 0.
     */
    public final int getClampedPriority() {
        // Example: 5 gives 0, -1 gives 0, 2 gives 2, and null gives 0 through the first test,
        // before any unboxing could throw.
        return priority == null || priority < 0
                || priority > 2 ? 0 : priority;
    }

    /**
     * Returns the same value as getClampedPriority.
     */
    public final int getNotificationPriority() {
        return getClampedPriority();
    }

    public final boolean hasInApp() {
        return inApp != null;
    }

    /**
     * Recomputed from the content fields on every call; no value is cached.
     */
    public final String getStyle() {
        return getLayoutType();
    }

    public final String getMediaType() {
        return getStyle();
    }

    /**
     * A notification that carries the same id as another is a repeat of it.
     */
    public final boolean isDuplicateOf(MyntraNotification other) {
        // A null id on this side is never a duplicate, and ids are compared case-sensitively.
        return other != null && notificationId != null && notificationId.equals(other.notificationId);
    }

    /**
     * Key of this notification in the per-style stores: its style.
     */
    public final String getNotificationKey() {
        // Two notifications with the same style share a key. For example, any two carousels both
        // map to "CAROUSEL".
        return getStyle();
    }

    /**
     * The checks run in priority order and the first match wins. Example: with no feedback,
     * carousel, product, gif or notifLayout, message "Hi", subText "Sale" and an imageURL give
     * BIG_PICTURE. Dropping imageURL gives BIG_TEXT, and dropping subText as well gives DEFAULT.
     */
    public final String getLayoutType() {
        if (notificationFeedback != null &&
                notificationFeedback.lgpFeedback != null) {
            return RATINGS;
        } else if (CollectionUtils.isNotEmpty(carouselItems)) {
            return CAROUSEL;
        } else if (productInfo != null) {
            return PRODUCT;
        } else if (CollectionUtils.isNotEmpty(gifItems)) {
            return GIF;
        } else if (!TextUtils.isEmpty(notifLayout)) {
            return notifLayout;
        } else if (!TextUtils.isEmpty(message) && !TextUtils.isEmpty(subText) && !TextUtils.isEmpty(imageURL)) {
            return BIG_PICTURE;
        } else if (!TextUtils.isEmpty(message) && !TextUtils.isEmpty(subText)) {
            return BIG_TEXT;
        } else {
            return DEFAULT;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        final MyntraNotification that = (MyntraNotification) o;
        // Many fields are left out of the comparison, including carouselItems, gifItems,
        // productInfo, channelId, soundUrl, inApp, timer and coupon. Two objects that differ only
        // in those fields are therefore equal.
        return publishTime == that.publishTime &&
                Objects.equal(title, that.title) &&
                Objects.equal(message, that.message) &&
                Objects.equal(subText, that.subText) &&
                Objects.equal(query, that.query) &&
                Objects.equal(imageURL, that.imageURL) &&
                Objects.equal(iconImageURL, that.iconImageURL) &&
                Objects.equal(notificationId, that.notificationId) &&
                Objects.equal(masterNotificationId, that.masterNotificationId) &&
                Objects.equal(priority, that.priority) &&
                Objects.equal(isSilent, that.isSilent) &&
                notificationClass == that.notificationClass &&
                Objects.equal(badgeCount, that.badgeCount) &&
                type == that.type &&
                Objects.equal(feedStories, that.feedStories) &&
                Objects.equal(actions, that.actions) &&
                Objects.equal(channelName, that.channelName) &&
                Objects.equal(channelDescription, that.channelDescription) &&
                Objects.equal(sound, that.sound) &&
                Objects.equal(variantId, that.variantId) &&
                Objects.equal(notificationFeedback, that.notificationFeedback) &&
                Objects.equal(collapsePriority, that.collapsePriority) &&
                Objects.equal(notifLayout, that.notifLayout) &&
                Objects.equal(backgroundColor, that.backgroundColor) &&
                Objects.equal(uidx, that.uidx);
    }

    @Override
    public int hashCode() {
        // Uses a subset of the fields that equals compares; channelName, channelDescription and
        // sound are compared there but not hashed here.
        return Objects.hashCode(title, message, subText, query, imageURL, iconImageURL,
                notificationId, masterNotificationId, priority, isSilent, notificationClass,
                badgeCount, type, feedStories, actions, variantId, publishTime,
                notificationFeedback, uidx, notifLayout, backgroundColor, collapsePriority);
    }

    @Override
    public String toString() {
        // Includes configuratorKeys and carouselItems, which equality ignores, so two equal
        // objects can print differently.
        return MoreObjects.toStringHelper(this)
                .add("title", title)
                .add("message", message)
                .add("subText", subText)
                .add("query", query)
                .add("imageURL", imageURL)
                .add("iconImageURL", iconImageURL)
                .add("notificationId", notificationId)
                .add("masterNotificationId", masterNotificationId)
                .add("priority", priority)
                .add("isSilent", isSilent)
                .add("notificationClass", notificationClass)
                .add("badgeCount", badgeCount)
                .add("type", type)
                .add("feedStories", feedStories)
                .add("actions", actions)
                .add("variantId", variantId)
                .add("publishTime", publishTime)
                .add("configuratorKeys", configuratorKeys)
                .add("carouselItems", carouselItems)
                .add("channelName", channelName)
                .add("channelDescription", channelDescription)
                .add("notificationFeedback", notificationFeedback)
                .add("collapsePriority", collapsePriority)
                .add("uidx", uidx)
                .add("notifLayout", notifLayout)
                .add("backgroundColor", backgroundColor)
                .toString();
    }
}
