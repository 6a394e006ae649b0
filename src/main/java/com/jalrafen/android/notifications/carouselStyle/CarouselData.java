/*
 * Holds the mutable state of a carousel-style notification as public fields that callers read and
 * write directly, with no validation. The class is Serializable, so the whole object, including
 * the item list and the left, center and right items, can be passed around in serialized form.
 * equals, hashCode and toString all cover the same nineteen fields, and the fields from subText
 * down are left out of all three.
 */
package com.jalrafen.android.notifications.carouselStyle;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.jalrafen.android.notifications.model.MyntraNotification;
import com.jalrafen.android.notifications.model.NotificationItem;

import java.io.Serializable;
import java.util.List;

public class CarouselData implements Serializable {
    /**
     * Each element must be serializable for the object to serialize; otherwise writing it throws
     * NotSerializableException.
     */
    public List<NotificationItem> carouselItems;
    public String contentTitle, contentText, bigContentTitle, bigContentText;
    /**
     * Defaults to the ordinal of the RICH notification class, so it depends on the declaration
     * order of that enum.
     */
    public int notificationId = MyntraNotification.NotificationClass.RICH.ordinal();
    /**
     * Starts at zero, the first position in carouselItems.
     */
    public int currentStartIndex = 0;
    public int notificationPriority = 0;
    public String smallIcon;
    /**
     * Starts at -1 rather than 0, so it can be told apart from a set resource id.
     */
    public int smallIconResourceId = -1;
    public String largeIcon;
    public String imagePlaceholder;
    /**
     * The left, center and right items are kept separately from carouselItems and are compared on
     * their own in equals.
     */
    public NotificationItem leftItem;
    public NotificationItem rightItem;
    public NotificationItem centerItem;
    public boolean isOtherRegionClickable = false;
    public boolean isImagesInCarousel = true;
    public MyntraNotification.NotificationClass notificationClass;
    public String query;
    /**
     * Through isLabelMissing, these fields are left out of equals, hashCode and toString, so two
     * instances that differ only here compare equal.
     */
    public String subText;
    public int notifColor;
    public int notifOrdinal;
    public String channelId;
    public String notifStyle;
    public boolean isTitleMissing;
    public boolean isMessageMissing;
    public boolean isLabelMissing;

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        // Uses an exact class match, so a subclass instance is never equal to a CarouselData.
        if (o == null || getClass() != o.getClass())
            return false;
        CarouselData that = (CarouselData) o;
        // The primitive fields are compared first, before the null-safe reference comparisons done
        // with Guava's Objects.equal.
        return notificationId == that.notificationId &&
                currentStartIndex == that.currentStartIndex &&
                notificationPriority == that.notificationPriority &&
                smallIconResourceId == that.smallIconResourceId &&
                isOtherRegionClickable == that.isOtherRegionClickable &&
                isImagesInCarousel == that.isImagesInCarousel &&
                Objects.equal(carouselItems, that.carouselItems) &&
                Objects.equal(contentTitle, that.contentTitle) &&
                Objects.equal(contentText, that.contentText) &&
                Objects.equal(bigContentTitle, that.bigContentTitle) &&
                Objects.equal(bigContentText, that.bigContentText) &&
                Objects.equal(smallIcon, that.smallIcon) &&
                Objects.equal(largeIcon, that.largeIcon) &&
                Objects.equal(imagePlaceholder, that.imagePlaceholder) &&
                Objects.equal(leftItem, that.leftItem) &&
                Objects.equal(rightItem, that.rightItem) &&
                Objects.equal(centerItem, that.centerItem) &&
                Objects.equal(notificationClass, that.notificationClass) &&
                Objects.equal(query, that.query);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields that equals compares, so equal instances always get the same
        // hash; primitives are boxed into the varargs array.
        return Objects.hashCode(carouselItems,
                contentTitle, contentText, bigContentTitle, bigContentText,
                notificationId, currentStartIndex, notificationPriority,
                smallIcon, smallIconResourceId,
                largeIcon, imagePlaceholder,
                leftItem, rightItem, centerItem,
                isOtherRegionClickable, isImagesInCarousel, query, notificationClass);
    }

    @Override
    public String toString() {
        // Lists the same nineteen fields in name=value form for logging.
        return MoreObjects.toStringHelper(this)
                .add("carouselItems", carouselItems)
                .add("contentTitle", contentTitle)
                .add("contentText", contentText)
                .add("bigContentTitle", bigContentTitle)
                .add("bigContentText", bigContentText)
                .add("notificationId", notificationId)
                .add("currentStartIndex", currentStartIndex)
                .add("notificationPriority", notificationPriority)
                .add("smallIcon", smallIcon)
                .add("smallIconResourceId", smallIconResourceId)
                .add("largeIcon", largeIcon)
                .add("imagePlaceholder", imagePlaceholder)
                .add("leftItem", leftItem)
                .add("rightItem", rightItem)
                .add("centerItem", centerItem)
                .add("isOtherRegionClickable", isOtherRegionClickable)
                .add("isImagesInCarousel", isImagesInCarousel)
                .add("notificationClass", notificationClass)
                .add("query", query)
                .toString();
    }
}
