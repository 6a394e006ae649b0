/*
 * Top-level notification response: a Meta under JSON "meta" and a Data under "data", with
 * null-safe value equality and hash over both.
 */
package com.jalrafen.android.notificationcenter.models;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;

public class NotificationData {

  @SerializedName("meta")
  public Meta meta;
  @SerializedName("data")
  public Data data;

  @Override
  public boolean equals(Object obj) {
    if (obj == this)
      return true;

    if (!(obj instanceof NotificationData))
      return false;

    NotificationData objInstance = (NotificationData) obj;

    // Either part is null when its key is absent from the JSON, and two nulls compare equal.
    return (Objects.equal(data, objInstance.data)
        && Objects.equal(meta, objInstance.meta));
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(data, meta);
  }

  @Override
  public String toString() {
    return MoreObjects.toStringHelper(this)
        .addValue(data)
        .addValue(meta)
        .toString();
  }
}
