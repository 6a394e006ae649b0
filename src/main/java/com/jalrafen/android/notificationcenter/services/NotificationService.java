/*
 * Wraps the notification-center network API. getNotifications asks for one fixed-size page
 * starting at a caller-chosen offset and passes the parsed page to a listener.
 * markNotificationRead posts a notification id and its publish time. Both calls are asynchronous
 * through enqueue, so results come back in ResponseHandler callbacks rather than as return values.
 * The constructor builds the API proxy once, and both methods share it.
 */
package com.jalrafen.android.notificationcenter.services;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.jalrafen.android.notificationcenter.models.NotificationData;
import com.jalrafen.android.notificationcenter.network.NotificationCenterAPI;
import com.jalrafen.android.notificationcenter.network.RequestListener;
import com.jalrafen.retail.sdk.network.utils.MYNConnectionUtils;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.jalrafen.retail.sdk.service.user.ResponseHandler;

public class NotificationService {

    /**
     * Every page request sends this value as the page size, next to the caller's offset.
     */
    public static final Integer BATCH_SIZE = 15;
    private static final String TAG = "NotificationService";
    private NotificationCenterAPI api;

    public NotificationService() {
        api = MYNConnectionUtils.createDefault().createApi(NotificationCenterAPI.class);
    }

    /**
     * Loads one page of notifications from offset; errors reach the listener as null.
     */
    public final void getNotifications(int offset, final RequestListener<NotificationData> listener) {
        // Both callbacks call listener without a null check, so unlike markNotificationRead this
        // method needs a non-null listener.
        api.getNotifications(offset, BATCH_SIZE).enqueue(new ResponseHandler<NotificationData>() {
            @Override
            public void onSuccess(NotificationData response) {
                listener.onResult(response);
            }

            @Override
            public void onError(MyntraException ex) {
                listener.onResult(null);
            }
        });
    }

    /**
     * The lock covers only building the request body and enqueuing it.
     */
    public final synchronized void markNotificationRead(String id, Long publishTime, final RequestListener<JsonObject> listener) {
        NotificationReadRequestBody requestBody = new NotificationReadRequestBody(publishTime, id);
        api.markAsRead(requestBody).enqueue(new ResponseHandler<JsonObject>() {
            @Override
            public void onSuccess(JsonObject response) {
                // A null listener is allowed, so callers can mark a notification read without
                // waiting for the response.
                if (listener != null) {
                    listener.onResult(response);
                }
            }

            @Override
            public void onError(MyntraException ex) {
                // Errors are not reported to the listener
            }
        });
    }

    public class NotificationReadRequestBody {
        @SerializedName("publishTime")
        public final Long publishTime;
        @SerializedName("notificationId")
        public final String notificationId;


        public NotificationReadRequestBody(Long publishTime, String notificationId) {
            this.publishTime = publishTime;
            this.notificationId = notificationId;

        }
    }
}
