/*
 * Reads and acknowledges the count of new notifications. The count read is cache-first under
 * "notification_count" in the default cache; a network result is translated, cached and handed to
 * the caller. Acknowledgement always goes to the network and is never cached. Both methods also
 * store their callback in mServiceCallback, which the class's own onSuccess and onFailure read
 * when the instance itself acts as a response handler.
 */
package com.jalrafen.retail.sdk.service.impl;

import com.google.gson.JsonObject;
import com.jalrafen.retail.sdk.CacheHelper;
import com.jalrafen.retail.sdk.constants.CacheDuration;
import com.jalrafen.retail.sdk.model.notificationcenter.Notifications;
import com.jalrafen.retail.sdk.network.api.MyntraAPI;
import com.jalrafen.retail.sdk.network.utils.MYNConnectionUtils;
import com.jalrafen.retail.sdk.service.ResponseTranslator;
import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.jalrafen.retail.sdk.service.user.ResponseHandler;

/**
 * Each call delivers its response to the callback passed with that call.
 */
public class NotificationService extends ResponseHandler<JsonObject> {
    /**
     * The default cache is captured once, when the instance is constructed.
     */
    private CacheHelper cacheHelper = CacheHelper.defaultCache();
    private MyntraAPI.NotificationCenter notificationCenterAPI = null;
    private ServiceCallback<Notifications> mServiceCallback;

    public NotificationService() {
        notificationCenterAPI = MYNConnectionUtils.envDefault().build(MyntraAPI.NotificationCenter.class);
    }

    public void getNewNotificationCount (final ServiceCallback<Notifications> serviceCallback) {

        // Stored before the cache check, so the field points at the latest caller even when the
        // cache answers.
        mServiceCallback = serviceCallback;
        final JsonObject jsonObject = cacheHelper.fetch("notification_count");
        if(jsonObject!=null){
            // The cached path converts with fromJson, while the network path uses
            // translateNotifications, so the two paths go through different translation calls.
            Notifications notifications =  ResponseTranslator.getSharedInstance().fromJson(jsonObject, Notifications.class);
            serviceCallback.onSuccess(notifications);
        }else {
            notificationCenterAPI.getNewNotificationCount().enqueue(new ResponseHandler<JsonObject>() {
                @Override
                public void onSuccess(JsonObject result) {
                    Notifications notifications = ResponseTranslator.getSharedInstance().translateNotifications(result);
                    // Cached after translation and before the caller is notified.
                    cacheHelper.write("notification_count",result, CacheDuration.NOTIFICATION_GET_COUNT);

                    serviceCallback.onSuccess(notifications);
                }
                @Override
                public void onFailure(MyntraException e) {
                    serviceCallback.onFailure(e);
                }
            });
        }
    }

    public void ackNewNotificationCount (final ServiceCallback<Notifications> serviceCallback) {
        // Replaces any callback stored by getNewNotificationCount.
        mServiceCallback = serviceCallback;
        // The response is delivered to the callback passed with this call. The acknowledgement is
        // not cached and leaves the cached count as it is.
        notificationCenterAPI.ackNewNotificationCount().enqueue(new ResponseHandler<JsonObject>() {
            @Override
            public void onSuccess(JsonObject result) {
                Notifications notifications = ResponseTranslator.getSharedInstance().translateNotifications(result);
                serviceCallback.onSuccess(notifications);
            }
            @Override
            public void onFailure(MyntraException e) {
                serviceCallback.onFailure(e);
            }
        });
    }

    @Override
    public void onSuccess(JsonObject result) {
        Notifications notifications = ResponseTranslator.getSharedInstance().translateNotifications(result);
        mServiceCallback.onSuccess(notifications);
    }

    @Override
    public void onFailure(MyntraException e) {
        mServiceCallback.onFailure(e);
    }
}
