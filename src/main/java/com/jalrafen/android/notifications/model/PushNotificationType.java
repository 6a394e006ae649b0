/*
 * Kinds of push message. Gson reads each constant from its identical JSON string, and
 * MyntraNotification.type defaults to TRAY when a payload omits the key.
 */
package com.jalrafen.android.notifications.model;

import com.google.gson.annotations.SerializedName;

public enum PushNotificationType {
    @SerializedName("TRAY")
    TRAY,
    @SerializedName("UPDATE_BADGE_COUNT")
    UPDATE_BADGE_COUNT,
    @SerializedName("CLEAR_FEED_CACHE")
    CLEAR_FEED_CACHE,
    @SerializedName("CLEAR_ALL_NOTIFICATIONS")
    CLEAR_ALL_NOTIFICATIONS,
    @SerializedName("CLEAR_CONFIG_CACHE")
    CLEAR_CONFIG_CACHE,
    @SerializedName("UPDATE_CONFIGURATOR_KEY")
    UPDATE_CONFIGURATOR_KEY,
    @SerializedName("DELETE_NOTIFICATION_CHANNEL")
    DELETE_NOTIFICATION_CHANNEL
}
