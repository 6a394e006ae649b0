/*
 * Holds the display and routing settings for one product-style notification as a mutable,
 * serializable set of public fields. Equality, hashing and the string form all use the same
 * thirteen fields. buttonQuery, channelId and notifOrdinal are left out of all three, so two
 * instances that differ only in those fields compare equal.
 */
package com.jalrafen.android.notifications.productStyle;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.jalrafen.android.notifications.model.MyntraNotification;
import com.jalrafen.android.notifications.model.NotificationItem;

import java.io.Serializable;

public class ProductData implements Serializable {
  public NotificationItem item;
  public String contentTitle;
  public String contentText;
  public String bigContentTitle;
  public String bigContentText;
  /**
   * Defaults to the ordinal of the RICH constant of NotificationClass, so this id changes if that
   * enum's constants are reordered.
   */
  public int notificationId = MyntraNotification.NotificationClass.RICH.ordinal();
  public int notificationPriority = 0;
  public String smallIcon;
  /**
   * Starts at -1 until a resource id is assigned.
   */
  public int smallIconResourceId = -1;
  public String largeIcon;
  public String imagePlaceholder;
  public boolean isOtherRegionClickable = false;
  public String query;
  public String buttonQuery;
  public String channelId;
  public int notifOrdinal;


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // The getClass comparison, rather than instanceof, keeps an instance of a subclass from ever
    // equalling a plain ProductData.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ProductData that = (ProductData) o;
    // The primitive fields are compared first, since they are cheap. The nullable fields then go
    // through Guava's Objects.equal, which counts two nulls as equal.
    return notificationId == that.notificationId &&
        notificationPriority == that.notificationPriority &&
        smallIconResourceId == that.smallIconResourceId &&
        isOtherRegionClickable == that.isOtherRegionClickable &&
        Objects.equal(item, that.item) &&
        Objects.equal(contentTitle, that.contentTitle) &&
        Objects.equal(contentText, that.contentText) &&
        Objects.equal(bigContentTitle, that.bigContentTitle) &&
        Objects.equal(bigContentText, that.bigContentText) &&
        Objects.equal(smallIcon, that.smallIcon) &&
        Objects.equal(largeIcon, that.largeIcon) &&
        Objects.equal(imagePlaceholder, that.imagePlaceholder) &&
        Objects.equal(query, that.query);
  }

  @Override
  public int hashCode() {
    // Hashes exactly the fields that equals compares, so any two equal instances get the same
    // hash.
    return Objects.hashCode(item, contentTitle, contentText, bigContentTitle, bigContentText, notificationId, notificationPriority, smallIcon, smallIconResourceId, largeIcon, imagePlaceholder, isOtherRegionClickable, query);
  }

  @Override
  public String toString() {
    return MoreObjects.toStringHelper(this)
        .add("item", item)
        .add("contentTitle", contentTitle)
        .add("contentText", contentText)
        .add("bigContentTitle", bigContentTitle)
        .add("bigContentText", bigContentText)
        .add("notificationId", notificationId)
        .add("notificationPriority", notificationPriority)
        .add("smallIcon", smallIcon)
        .add("smallIconResourceId", smallIconResourceId)
        .add("largeIcon", largeIcon)
        .add("imagePlaceholder", imagePlaceholder)
        .add("isOtherRegionClickable", isOtherRegionClickable)
        .add("query",query)
        .toString();
  }
}
