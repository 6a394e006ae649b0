/*
 * Pairs a Notification with its actions and a success flag as Gson reads them from JSON, plus a
 * transient aspect ratio computed at runtime. Equality, hash and toString cover the three JSON
 * fields and leave the ratio out.
 */
package com.jalrafen.android.notificationcenter.models;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;

// wrapper notification
public class NotificationWrapper {

  @SerializedName("notification")
  public Notification notification;
  @SerializedName("actions")
  public NotificationActions notificationActions;
  @SerializedName("success")
  public Boolean success;
  // aspect ratio, dynamically calculated.
  public transient float calculatedAspectRatio;

  /**
   * Gson skips transient fields by default, so the ratio is 0 after parsing; since equals ignores
   * it, wrappers that differ only in ratio stay equal and share a hash. notificationActions falls
   * back to identity equality.
   */
  @Override
  public boolean equals(Object obj) {
    if (obj == this)
      return true;

    if (!(obj instanceof NotificationWrapper))
      return false;

    NotificationWrapper objInstance = (NotificationWrapper) obj;

    return (Objects.equal(notification, objInstance.notification)
        && Objects.equal(success, objInstance.success)
        && Objects.equal(notificationActions, objInstance.notificationActions));
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(notification, success, notificationActions);
  }

  @Override
  public String toString() {
    return MoreObjects.toStringHelper(this)
        .addValue(notification)
        .addValue(success)
        .addValue(notificationActions)
        .toString();
  }
}
