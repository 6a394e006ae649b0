/*
 * Retrofit declaration of the notification centre endpoints: a paged list fetch and a mark-as-read
 * post. Each method returns a Call that does nothing until executed or enqueued.
 */
package com.jalrafen.android.notificationcenter.network;

import com.google.gson.JsonObject;
import com.jalrafen.android.notificationcenter.models.NotificationData;
import com.jalrafen.android.notificationcenter.services.NotificationService;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * getNotifications(20, 10) requests /v1/notificationcenter/list?offset=20&size=10.
 */
public interface NotificationCenterAPI {
    /** One page of the notification centre, newest first. */
    @GET("/v1/notificationcenter/list")
    Call<NotificationData> getNotifications(@Query("offset") int offset, @Query("size") int size);

    /**
     * The reply is read as a raw JsonObject, with no typed model.
     */
    @POST("/v1/notifications/markasread")
    Call<JsonObject> markAsRead(@Body NotificationService.NotificationReadRequestBody notificationNotificationReadRequestBody);
}
