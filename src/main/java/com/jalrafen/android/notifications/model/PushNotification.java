package com.jalrafen.android.notifications.model;

import com.google.gson.annotations.SerializedName;

/**
 * Push payload whose notification body sits under the JSON key "com.jalrafen.notification".
 */
public class PushNotification extends BaseNotification {

    @SerializedName("com.jalrafen.notification")
    public MyntraNotification notificationObj;

}
