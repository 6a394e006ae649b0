/*
 * Gson maps JSON "READ" to READ and "ACTIVE" to UNREAD, and writes them back the same way.
 */
package com.jalrafen.android.notificationcenter.models;

import com.google.gson.annotations.SerializedName;

public enum NotificationStatus {

  @SerializedName("READ")
  READ,
  @SerializedName("ACTIVE")
  UNREAD
}
