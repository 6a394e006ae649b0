/*
 * Fetches a notification schedule from the beacon endpoint and syncs it into
 * NotificationScheduler. scheduleFromBeacon skips installations with notifications disabled and
 * otherwise enqueues the request. On a non-null response, the handler reshapes the JSON into the
 * layout NotificationSchedule expects, translates it, and passes it to
 * NotificationScheduler.syncSchedule. Failures in the request setup, the error callback and the
 * reshaping are caught and do not reach the caller.
 */
package com.jalrafen.android.notifications.beacon;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.notifications.helpers.NotificationScheduler;
import com.jalrafen.android.notifications.model.NotificationSchedule;
import com.jalrafen.android.platform.magasin.Installation;
import com.jalrafen.retail.sdk.network.utils.MYNConnectionUtils;
import com.jalrafen.retail.sdk.service.ResponseTranslator;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.jalrafen.retail.sdk.service.user.ResponseHandler;

public class MyntraBeaconBasedNotificationScheduler {

    private static final String SCHEDULE = "schedule";
    private static final String VALUE = "value";
    private static final String NOTIFICATION = "notification";

    public static void scheduleFromBeacon(Installation installation) {
        // A null notificationsDisabled counts as enabled, so the fetch still happens.
        if( installation.notificationsDisabled != null && installation.notificationsDisabled ) {
            return;
        }

        // The instance exists only so the callback can reach the private response handler.
        final MyntraBeaconBasedNotificationScheduler scheduler = new MyntraBeaconBasedNotificationScheduler();
        try {
            MYNConnectionUtils.createDefault().createApi(BeaconSchedulerAPI.class).fetchBeacon().enqueue(new ResponseHandler<JsonObject>() {
                @Override
                public void onSuccess(JsonObject response) {
                    if (response != null) {
                        scheduler.handleLastVisitedNotificationResponse(response);
                    }
                }

                @Override
                public void onError(MyntraException ex) {
                    L.logThrowable(ex);
                }
            });
        } catch (Exception e) {
            L.logThrowable(e);
        }
    }

    /**
     * Unwraps each schedule entry's "value" object into a flat array and takes the schedule's
     * notificationId from the last entry. For example, schedule [{value:A},{value:B}] gives the
     * array [A,B] with the id read from B.notification.notificationId.
     */
    private void handleLastVisitedNotificationResponse(final JsonObject response) {
        NotificationSchedule notificationSchedule;
        JsonObject jsonObject = null;
        try {
            JsonArray scheduleArray = response.getAsJsonArray(SCHEDULE);
            JsonArray filteredScheduleArray = new JsonArray();
            String lastNotificationId = "";

            if (scheduleArray != null) {
                for (int i = 0; i < scheduleArray.size(); i++) {
                    JsonObject notificationJsonObject = scheduleArray.get(i).getAsJsonObject();
                    notificationJsonObject = notificationJsonObject.getAsJsonObject(VALUE);

                    // Only the last entry's id is read. If that entry has no value object, the id
                    // stays empty and the whole schedule is replaced by an empty object. Earlier
                    // entries without a value are still added, as JSON null.
                    if (i == scheduleArray.size() - 1 && notificationJsonObject != null) {
                        lastNotificationId =  notificationJsonObject.getAsJsonObject(NOTIFICATION).get("notificationId").getAsString();
                    }
                    filteredScheduleArray.add(notificationJsonObject);
                }
            }

            if (!TextUtils.isEmpty(lastNotificationId)) {
                jsonObject = new JsonObject();
                jsonObject.add("com.jalrafen.notification.schedule", filteredScheduleArray);
                jsonObject.addProperty("action", "com.jalrafen.android.SCHEDULE_NOTIFICATION");
                jsonObject.addProperty("notificationId", lastNotificationId);
            } else {
                jsonObject = new JsonObject();
            }

        } catch (Exception e) {
            L.logThrowable(e);
            jsonObject = new JsonObject();
        } finally {
            notificationSchedule = ResponseTranslator.getInstance().fromJsonElement(jsonObject, NotificationSchedule.class);
            if (notificationSchedule != null) {
                NotificationScheduler.syncSchedule(notificationSchedule);
            }
        }
    }
}
