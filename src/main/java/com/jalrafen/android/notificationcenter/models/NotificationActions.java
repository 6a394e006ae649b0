/*
 * Declares no fields, so it keeps Object's identity equality and hash.
 */
package com.jalrafen.android.notificationcenter.models;

public class NotificationActions {
}
