package com.jalrafen.android.notificationcenter.network;

import com.google.gson.JsonObject;
import com.jalrafen.android.notificationcenter.services.NotificationService;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface NotificationCenterAPI {
    /**
     * The leading slash makes the path resolve from the base URL's host root.
     */
    @POST("/v1/notifications/markasread")
    Call<JsonObject> markAsRead(@Body NotificationService.NotificationReadRequestBody notificationNotificationReadRequestBody);
}
