/*
 * Models one notification as Gson reads it from JSON: ids, image URLs, time strings, title, text,
 * status, type, landing URL and two push flags. equals and hashCode compare all fifteen fields
 * null-safely, and toString lists their values unlabeled in declaration order.
 */
package com.jalrafen.android.notificationcenter.models;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;

public class Notification {

  public String id;
  @SerializedName("masterNotificationId")
  public String masterNotificationId;
  @SerializedName("userId")
  public String userId;
  /**
   * Field and key names differ here: "cdnURLForImage" fills heroUrl and "cdnURLForIcon" fills
   * thumbUrl.
   */
  @SerializedName("cdnURLForImage")
  public String heroUrl;
  @SerializedName("cdnURLForIcon")
  public String thumbUrl;
  /**
   * Times are kept as raw strings; nothing here parses them, so their format is whatever the JSON
   * sends.
   */
  @SerializedName("startTime")
  public String startTime;
  @SerializedName("endTime")
  public String endTime;
  @SerializedName("publishTime")
  public String publishTime;
  @SerializedName("notificationTitle")
  public String title;
  @SerializedName("notificationText")
  public String subTitle;
  /**
   * Read through NotificationStatus, where JSON "ACTIVE" becomes UNREAD; an unknown value is read
   * as null by Gson's enum adapter.
   */
  @SerializedName("notificationStatus")
  public NotificationStatus notificationStatus;
  @SerializedName("notificationType")
  public String notificationType;
  @SerializedName("urlForLandingPage")
  public String landingPage;
  public Boolean pushToAndroid;
  public Boolean pushToIOS;

  @Override
  public boolean equals(Object obj) {
    if (obj == this)
      return true;

    if (!(obj instanceof Notification))
      return false;

    Notification objInstance = (Notification) obj;

    // Any single field change, such as the status going from UNREAD to READ, makes two otherwise
    // identical notifications unequal.
    return
        (Objects.equal(id, objInstance.id)
            && Objects.equal(masterNotificationId, objInstance.masterNotificationId)
            && Objects.equal(userId, objInstance.userId)
            && Objects.equal(heroUrl, objInstance.heroUrl)
            && Objects.equal(thumbUrl, objInstance.thumbUrl)
            && Objects.equal(startTime, objInstance.startTime)
            && Objects.equal(endTime, objInstance.endTime)
            && Objects.equal(publishTime, objInstance.publishTime)
            && Objects.equal(title, objInstance.title)
            && Objects.equal(subTitle, objInstance.subTitle)
            && Objects.equal(notificationStatus, objInstance.notificationStatus)
            && Objects.equal(notificationType, objInstance.notificationType)
            && Objects.equal(landingPage, objInstance.landingPage)
            && Objects.equal(pushToAndroid, objInstance.pushToAndroid)
            && Objects.equal(pushToIOS, objInstance.pushToIOS));
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(id, masterNotificationId, userId, heroUrl, thumbUrl, startTime, endTime, publishTime, title, subTitle, notificationStatus, notificationType, landingPage, pushToAndroid, pushToIOS);
  }

  @Override
  public String toString() {
    return MoreObjects.toStringHelper(this)
        .addValue(id)
        .addValue(masterNotificationId)
        .addValue(userId)
        .addValue(heroUrl)
        .addValue(thumbUrl)
        .addValue(startTime)
        .addValue(endTime)
        .addValue(publishTime)
        .addValue(title)
        .addValue(subTitle)
        .addValue(notificationStatus)
        .addValue(notificationType)
        .addValue(landingPage)
        .addValue(pushToAndroid)
        .addValue(pushToIOS)
        .toString();
  }
}
