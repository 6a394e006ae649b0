/*
 * Serializable base that Gson fills with a notification id and an action, read from JSON keys of
 * the same names.
 */
package com.jalrafen.android.notifications.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BaseNotification implements Serializable {

    @SerializedName("notificationId")
    public String notificationId;

    @SerializedName("action")
    public String action;
}
