/*
 * Sends push-notification analytics events. sendEventToGaAndMa sends a prebuilt event either to
 * MAVisor or to EventPushHelper's batch, depending on an A/B test and remote config. It then also
 * dispatches the same event through MynACoDispatcher with a freshly configured GA tool.
 * sendPayloadReceivedEvent builds a "payload received" event, from either a parsed notification or
 * the raw push data map, and hands it to AnalyticsHelper.dispatchEvent. Both methods wrap all of
 * their work in a catch of Exception, so analytics failures of that kind do not reach the
 * push-handling caller.
 */
package com.jalrafen.android.notifications;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.jalrafen.android.R;
import com.jalrafen.android.analytics.AnalyticsHelper;
import com.jalrafen.android.analytics.MynacoInstanceBuilder;
import com.jalrafen.android.analytics.external.EventPushHelper.EventPushHelper;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.base.config.MAVisorConfig;
import com.jalrafen.android.feedv2.service.deserializers.GsonHelper;
import com.jalrafen.android.misc.FirebaseAnalyticsHelper;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.notifications.model.MyntraNotification;
import com.jalrafen.android.notifications.model.PushNotification;
import com.jalrafen.android.notifications.services.StartWorkCallback;
import com.jalrafen.android.platform.abtest.MYNABTest;
import com.jalrafen.android.utils.GABlockedSetting;
import com.jalrafen.android.visor.MAVisor;
import com.jalrafen.mynaco.MynACoDispatcher;
import com.jalrafen.mynaco.builders.MynacoEventBuilder;
import com.jalrafen.mynaco.builders.resultset.CustomData;
import com.jalrafen.mynaco.config.GAToolConfigurator;
import com.jalrafen.mynaco.data.MynacoEvent;
import com.jalrafen.mynaco.utils.GAEventBlocker;

import java.util.HashMap;
import java.util.Map;

public class NotificationAnalyticsHandler {

    /**
     * MAVisor is used only when the A/B test, maVisorConfig.enabled and crmEventsEnabled are all
     * true. If reading the config throws, for example because maVisorConfig is null, the event
     * goes to EventPushHelper instead.
     */
    public static void sendEventToGaAndMa(Context context, MynacoEvent event) {
        try {
            boolean isMAvisor;

            try {
                MAVisorConfig maVisorConfig = Configurator.getInstance().maVisorConfig;
                isMAvisor = MYNABTest.isMaVisorEnabled() && maVisorConfig.enabled && maVisorConfig.crmEventsEnabled;
            } catch(Exception e) {
                isMAvisor = false;
                L.logErrorWithMessage("Error while fetching maVisorConfig(shouldSendToVisorForCRMEvents)", e);
            }
            if (isMAvisor) {
                MAVisor.Companion.getInstance().triggerTrack(MAVisor.Priority.MED, event);
            } else {
                EventPushHelper.getInstance().addToBatch(event);
            }
            // The GA tool config is rebuilt on every call, and the tracking id from resources is
            // stored before the event is dispatched.
            GAToolConfigurator gaToolConfigurator = new GAToolConfigurator();
            gaToolConfigurator.storePropertyId(context, context.getString(R.string.gaTrackingId));
            gaToolConfigurator.setDefaultAppTrackerResId();
            gaToolConfigurator.setDefaultGlobalTrackerResId();
            gaToolConfigurator.setDefaultLogLevel();
            MynACoDispatcher.sendPushEvent(event, context, gaToolConfigurator);

        } catch (Exception e) {
            L.logErrorWithMessage("Failed sending event to GA/MA", e);
        }
    }

    /**
     * Returns without sending when config turns off canSendNotifPayloadReceived. A non-null
     * myntraNotification skips parsing. Otherwise the notification is parsed from data.
     */
    public static void sendPayloadReceivedEvent(final Context context, Map<String, String> data,
                                                StartWorkCallback MPipeCallback,
                                                MyntraNotification myntraNotification) {
        try {
            if (!Configurator.getInstance().canSendNotifPayloadReceived) return;
            MyntraNotification newMyntraNotification = myntraNotification;
            if (newMyntraNotification == null) {
                String notificationDetail = null;
                // Key order matters. If both keys exist, "mynData" wins even when its value is
                // empty, and the method then returns at the emptiness check without sending
                // anything.
                if (data.containsKey("mynData"))
                    notificationDetail = data.get("mynData");
                else if (data.containsKey("data"))
                    notificationDetail = data.get("data");
                if (TextUtils.isEmpty(notificationDetail)) return;

                Gson gson = GsonHelper.getInstance().getGenericGson();
                PushNotification notification = gson.fromJson(notificationDetail, PushNotification.class);
                newMyntraNotification = notification.notificationObj;
            }
            // A payload whose notificationObj is null is still reported, using the raw data map as
            // notificationObject, after a Firebase marker event is logged.
            if (newMyntraNotification == null)
                FirebaseAnalyticsHelper.logSimpleEvent("WM_pull_notif_invalid_payload_tag");

            MynacoEventBuilder eventBuilder = MynacoEventBuilder.create();
            eventBuilder.putPayload("notificationObject", newMyntraNotification != null ? newMyntraNotification : data);
            eventBuilder.putPayload("eventType", "entity_event");
            eventBuilder.putPayload("eventCategory", "Notification");
            eventBuilder.putPayload("actionOnEntity", "payload");
            eventBuilder.putPayload("eventName", "push-notification-payload-received");
            // The type and the eventName payload use the same string, so a change to one usually
            // needs a matching change to the other.
            eventBuilder.setType("push-notification-payload-received");
            eventBuilder.setCategory("Push Notification");
            eventBuilder.setDefaults();
            eventBuilder.setAction("Received");
            eventBuilder.setCustomDimensionMap(AnalyticsHelper.appendCustomDimensions(null));
            eventBuilder.setNonInteraction(false);

            // Notification-specific dimensions, data set and URLs are added only when a
            // notification object exists. A raw-map event carries only the generic fields above.
            if (newMyntraNotification != null) {
                HashMap<String, Object> params = new HashMap<>();
                params.put("masterNotificationId", newMyntraNotification.masterNotificationId);
                params.put("notificationId", newMyntraNotification.notificationId);
                params.put("isSilentPush", newMyntraNotification.isSilent);
                params.put("notification_message", newMyntraNotification.message);
                params.put("notification_title", newMyntraNotification.title);
                params.put("notification_class", newMyntraNotification.notifClass);
                params.put("notification_priority", newMyntraNotification.priority);
                params.put("notification_type", newMyntraNotification.type);
                params.put("notification_actions", newMyntraNotification.actions);
                params.put("notification_badge_count", newMyntraNotification.badgeCount);
                params.put("event_ts", System.currentTimeMillis());

                // setCustomData and setMappingData pair up by position: getMediaType maps to
                // "notification media type" and the pullBased string maps to "pullBased". The
                // third label, "source", gets a null value.
                eventBuilder.setCustomData(new CustomData(newMyntraNotification.getMediaType(), String.valueOf(newMyntraNotification.pullBased), null, null, null));
                eventBuilder.setMappingData(new CustomData("notification media type", "pullBased", "source", null, null));

                eventBuilder.setDataSet(newMyntraNotification.notificationId, newMyntraNotification.title, "notification", params);
                // The same query string serves as url, referrer and screen URL.
                eventBuilder.putPayload("url", newMyntraNotification.query);
                eventBuilder.putPayload("referrer", newMyntraNotification.query);
                eventBuilder.setScreenUrl(newMyntraNotification.query);
            }

            // The GA blocking setting is installed before the MA-configured instance is built and
            // the event is dispatched. MPipeCallback is passed through unchanged.
            GAEventBlocker.getInstance().setSetting(new GABlockedSetting());
            MynacoInstanceBuilder mynacoInstanceBuilder = MynacoInstanceBuilder.create(context);
            mynacoInstanceBuilder.configureMA();
            AnalyticsHelper.dispatchEvent(context,
                    mynacoInstanceBuilder.build(), eventBuilder.build(), MPipeCallback);
        } catch (Exception exc) {
            L.logErrorWithMessage("pn-payload-received-failure", exc);
        }
    }


}
