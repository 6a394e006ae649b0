/*
 * Keeps a stored list of scheduled push notifications in step with schedules the app receives, and
 * turns each entry into a delayed background job. syncSchedule drives the flow. It reads the saved
 * schedule and the saved list of already-shown immediate notifications from private preferences,
 * applies each incoming entry as a delete, update, new schedule or immediate display, then writes
 * both lists back. Delivery times come from computeScheduleTime or scheduleJob, which correct for
 * a large clock offset and add a random spread. Each change raises an analytics event through
 * sendScheduleEvent, which keeps that work off the main thread.
 */
package com.jalrafen.android.notifications.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import androidx.work.BackoffPolicy;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.analytics.AnalyticsHelper;
import com.jalrafen.android.analytics.MynacoInstanceBuilder;
import com.jalrafen.android.analytics.TimeSyncManager;
import com.jalrafen.android.commons.utils.SharedPreferenceHelper;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.notifications.MyntraNotificationManager;
import com.jalrafen.android.notifications.model.NotificationSchedule;
import com.jalrafen.android.notifications.model.ScheduledNotification;
import com.jalrafen.android.notifications.services.ScheduleNotificationJobService;
import com.jalrafen.job.scheduler.FirebaseDispatcherHelper;
import com.jalrafen.mynaco.MynACo;
import com.jalrafen.mynaco.builders.MynacoEventBuilder;
import com.jalrafen.mynaco.exceptions.MynacoException;
import com.jalrafen.retail.sdk.base.MyntraSDKApplication;
import com.jalrafen.retail.sdk.service.ResponseTranslator;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.apache.commons.collections.CollectionUtils;

/**
 * All members are static, and state lives only in preferences under PREFS_NAME: the schedule under
 * SCHEDULE and the already-shown immediate notifications under IMMEDIATELY_SHOWN.
 */
public class NotificationScheduler {
    /**
     * Bundle key under which scheduleJob hands the notification JSON to
     * ScheduleNotificationJobService.
     */
    public static final String SCHEDULED_NOTIFICATION = "SCHEDULED_NOTIFICATION";
    private static final String SCHEDULE = "SCHEDULE";
    private static final String IMMEDIATELY_SHOWN = "IMMEDIATELY_SHOWN";

    private static final String PREFS_NAME = "com.jalrafen.notification.schedule";

    /**
     * Returns null when the key is absent, holds an empty string, or fails to parse, so callers
     * must treat null as an empty schedule.
     */
    public static NotificationSchedule loadSchedule() {
        SharedPreferences prefs = MyntraSDKApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        if (prefs.contains(SCHEDULE)) {
            String notificationSchedule = prefs.getString(SCHEDULE, null);

            if (!TextUtils.isEmpty(notificationSchedule)) {
                try {
                    // Any parse failure is swallowed and falls through to null, so corrupt stored
                    // JSON reads the same as no schedule at all.
                    return new Gson().fromJson(notificationSchedule, NotificationSchedule.class);
                } catch (Exception ignored) {

                }
            }
        }

        return null;
    }

    /**
     * The clock offset is subtracted only when it exceeds one hour, so smaller or negative offsets
     * leave the time unchanged. Example: a scheduled time of 12:00 with a two-hour offset becomes
     * 10:00. A window of 600000 then adds a random 0 to 599999 ms on top.
     */
    public static long computeScheduleTime(ScheduledNotification scheduledNotification) {
        long resultTime = scheduledNotification.scheduledTimeInMillis;
        if (!scheduledNotification.disableTimeCorrection) {
            long timeOffset = TimeSyncManager.getInstance().getOffset();
            if (timeOffset > TimeUnit.MINUTES.toMillis(60))
                resultTime = resultTime - timeOffset;
        }
        if (scheduledNotification.scheduledWindowInMillis != null && scheduledNotification.scheduledWindowInMillis > 0) {
            Random random = new Random();
            // nextInt returns a value from 0 up to but not including the bound, so the result
            // never reaches the end of the window.
            int randomWindowInMillis = random.nextInt(scheduledNotification.scheduledWindowInMillis);
            resultTime += randomWindowInMillis;
        }
        return resultTime;
    }

    /**
     * Each incoming entry is matched by notificationId against the saved schedule. A match is
     * deleted, skipped when equal, or updated when its new time is still ahead. Anything else is
     * treated as new: it is scheduled if its time is ahead, or shown at once if its time is past
     * but it has not expired.
     */
    public static void syncSchedule(NotificationSchedule newNotificationSchedule) {
        NotificationSchedule currentSchedule = loadSchedule();
        // Notifications shown immediately are remembered here, so a later sync carrying the same
        // id does not display them a second time.
        String immediatelyShown = SharedPreferenceHelper.getString(PREFS_NAME, IMMEDIATELY_SHOWN, "");
        NotificationSchedule immediateNotifications = null;
        if(!TextUtils.isEmpty(immediatelyShown)){
            try {
                immediateNotifications = new Gson().fromJson(immediatelyShown, NotificationSchedule.class);
            } catch (Exception e){
            }
        }
        // A missing or unreadable stored schedule starts over from an empty one.
        if (currentSchedule == null)
            currentSchedule = new NotificationSchedule();

        if(immediateNotifications == null){
            immediateNotifications = new NotificationSchedule();
        }

        for (ScheduledNotification notification : newNotificationSchedule.scheduledNotificationList) {
            if (currentSchedule.scheduledNotificationList != null) {
                ScheduledNotification currentScheduledNotification = currentSchedule.findScheduledNotification(notification.notification.notificationId);
                if (currentScheduledNotification != null) {
//                  delete
                    if ("DELETE".equalsIgnoreCase(notification.action)) {
                        // The pending job is cancelled before the entry leaves the list, so no job
                        // outlives its stored entry.
                        FirebaseDispatcherHelper.cancelJob(currentScheduledNotification.notification.notificationId);
                        currentSchedule.scheduledNotificationList.remove(currentScheduledNotification);
                        sendScheduleEvent(newNotificationSchedule.notificationId, notification, "notification-deleted", "Deleted");
                    } else if (currentScheduledNotification.equals(notification)) {
//                  ignore condition
                        continue;
                    } else if (new Date(notification.scheduledTimeInMillis).after(new Date())) { // ignore expired notification but change of scheduled time or content
//                  update
                        long scheduleTimeInMillis = computeScheduleTime(notification);
                        // Fields are copied onto the stored entry rather than swapping the object,
                        // so it keeps its place in the list and the saved data matches the new
                        // job.
                        notification.actualScheduleTime = scheduleTimeInMillis;
                        currentScheduledNotification.scheduledTimeInMillis = notification.scheduledTimeInMillis;
                        currentScheduledNotification.action = notification.action;
                        currentScheduledNotification.notification = notification.notification;
                        currentScheduledNotification.expiryTimeInMillis = notification.expiryTimeInMillis;
                        currentScheduledNotification.scheduledWindowInMillis = notification.scheduledWindowInMillis;
                        currentScheduledNotification.actualScheduleTime = scheduleTimeInMillis;

                        // actualScheduleTime is already set, so scheduleJob reuses this time and
                        // does not apply a second random spread.
                        FirebaseDispatcherHelper.cancelJob(currentScheduledNotification.notification.notificationId);
                        scheduleJob(notification);
                        sendScheduleEvent(newNotificationSchedule.notificationId, notification, "notification-updated", "Updated");
                        continue;
                    }
                }
            }

            // A DELETE for an id that is not in the stored schedule is dropped without an event.
            if ("DELETE".equalsIgnoreCase(notification.action))
                continue;

            Date expiryDate = null;
            Date schedulingDate = new Date(notification.scheduledTimeInMillis);

            // An expiry of 0 leaves expiryDate null, so a past-time notification with no expiry is
            // neither scheduled nor shown.
            if (notification.expiryTimeInMillis != 0)
                expiryDate = new Date(notification.expiryTimeInMillis);

            if (schedulingDate.after(new Date())) { // future schedule
                long scheduleTimeInMillis = computeScheduleTime(notification);
                notification.actualScheduleTime = scheduleTimeInMillis;
                scheduleJob(notification);
                currentSchedule.scheduledNotificationList.add(notification);
                sendScheduleEvent(newNotificationSchedule.notificationId, notification, "notification-scheduled", "Scheduled");
            } else if (expiryDate != null && expiryDate.after(new Date())) { // immediate display;
                boolean ismatchFound = false;
                // This pass also prunes remembered entries whose expiry has passed. Entries with a
                // null notification are skipped and never pruned.
                if (CollectionUtils.isNotEmpty(immediateNotifications.scheduledNotificationList)) {
                    Iterator<ScheduledNotification> iterator = immediateNotifications.scheduledNotificationList.iterator();
                    while(iterator.hasNext()){
                        ScheduledNotification schedulePN = iterator.next();
                        if(schedulePN.notification == null) continue;

                        if(notification.notification.notificationId.equalsIgnoreCase(schedulePN.notification.notificationId)){
                            ismatchFound = true;
                        }

                        if(new Date(schedulePN.expiryTimeInMillis).before(new Date())){
                            iterator.remove();
                        }
                    }
                }
                // The notification is shown and remembered only when no remembered entry has the
                // same id, compared without regard to case.
                if (!ismatchFound){
                    MyntraNotificationManager mManager = new MyntraNotificationManager();
                    mManager.onNotificationReceived(MyntraApplication.getInstance(), notification.notification);
                    immediateNotifications.scheduledNotificationList.add(notification);
                }
            }
        }

        // Both lists are written only after the loop ends, so every change made above persists at
        // this point.
        saveSchedule(currentSchedule);
        SharedPreferenceHelper.putString(PREFS_NAME, IMMEDIATELY_SHOWN, ResponseTranslator.getInstance().toJson(immediateNotifications), false);
    }

    /**
     * Off the main thread the event is sent inline on the caller's thread. On the main thread it
     * moves to a new worker thread.
     */
    public static void sendScheduleEvent(String notificationId, ScheduledNotification scheduledNotification, String eventType, String action) {
        Runnable eventRunnable = new ScheduleEventRunnable(notificationId, scheduledNotification, eventType, action);
        if(android.os.Looper.getMainLooper() != android.os.Looper.myLooper()) {
            eventRunnable.run();
        } else {
            // Each call on the main thread starts its own HandlerThread. quitSafely still delivers
            // the runnable that was already posted, then lets the thread end.
            HandlerThread handlerThread = new HandlerThread("ScheduleEventThread");
            handlerThread.start();
            Handler handler = new Handler(handlerThread.getLooper());
            handler.post(eventRunnable);
            handlerThread.quitSafely();
        }
    }

    /**
     * Holds the arguments of one analytics event and builds and dispatches that event when run.
     */
    public static class ScheduleEventRunnable implements Runnable {
        private String mNotificationId;
        private ScheduledNotification mScheduledNotification;
        private String mType;
        private String mAction;

        public ScheduleEventRunnable(String mNotificationId, ScheduledNotification mScheduledNotification, String mType, String mAction) {
            this.mNotificationId = mNotificationId;
            this.mScheduledNotification = mScheduledNotification;
            this.mType = mType;
            this.mAction = mAction;
        }

        /**
         * The eventName attribute is set only for the three known event types. The notification
         * fields are read without null checks, so scheduledNotification.notification must be
         * non-null.
         */
        @Override
        public final void run() {
            String nId = mNotificationId;
            ScheduledNotification scheduledNotification = mScheduledNotification;
            String eventType = mType;
            String flux = mAction;
            try {
                HashMap<String, Object> attributes = new HashMap<>();
                if (eventType.equalsIgnoreCase("notification-scheduled")) {
                    attributes.put("eventName", "notification-scheduled");
                } else if (eventType.equalsIgnoreCase("notification-updated")) {
                    attributes.put("eventName", "notification-updated");
                } else if (eventType.equalsIgnoreCase("notification-deleted")) {
                    attributes.put("eventName", "notification-deleted");
                }
                if (!TextUtils.isEmpty(nId)) {
                    attributes.put("sNotificationId", nId);
                }
                if (!TextUtils.isEmpty(scheduledNotification.notification.notificationId)) {
                    attributes.put("notificationId", scheduledNotification.notification.notificationId);
                }
                if (!TextUtils.isEmpty(scheduledNotification.notification.masterNotificationId)) {
                    attributes.put("masterNotificationId", scheduledNotification.notification.masterNotificationId);
                }
                // The whole notification is sent as a JSON tree alongside the separate priority,
                // type, actions and badge-count attributes.
                JsonObject navParams = new Gson().toJsonTree(scheduledNotification.notification).getAsJsonObject();
                attributes.put("notificationObject", navParams);
                attributes.put("notification_priority", scheduledNotification.notification.priority);
                attributes.put("notification_type", scheduledNotification.notification.type);
                attributes.put("notification_actions", scheduledNotification.notification.actions);
                attributes.put("notification_badge_count", scheduledNotification.notification.badgeCount);
                MyntraApplication app = MyntraApplication.getInstance();
                // A new analytics instance with GA and MA configured is built for every event.
                MynacoInstanceBuilder instanceBuilder = MynacoInstanceBuilder.create(MyntraApplication.getInstance());
                instanceBuilder.configureGA();
                instanceBuilder.configureMA();
                MynACo mynACo = instanceBuilder.build();
                MynacoEventBuilder builder = MynacoEventBuilder.create();
                builder.setPayload(attributes);
                builder.putPayload("eventType", "entity_event");
                builder.putPayload("eventCategory", "Notification");
                builder.putPayload("actionOnEntity", "payload");
                // The data set is keyed by the notification's own id and title. The screen URL
                // comes from the notification's query.
                builder.setDataSet(scheduledNotification.notification.notificationId, scheduledNotification.notification.title, "notification", null);
                builder.setNonInteraction(false);
                builder.setCategory("Push Notification");
                builder.setDefaults();
                builder.setAction(flux);
                builder.setScreenUrl(scheduledNotification.notification.query);
                builder.setCustomDimensionMap(AnalyticsHelper.appendCustomDimensions(null));
                builder.setType(eventType);
                AnalyticsHelper.dispatchEvent(app, mynACo, builder.build(), null);
            } catch (MynacoException e) {
                L.e("pn-schedule-failure", e);
            }
        }
    }

    /**
     * Schedules one delayed job per notification, carrying the notification JSON, its id and, when
     * an expiry is set, the expiry time and URL.
     */
    public static void scheduleJob(ScheduledNotification scheduledNotificationContent) {
        String content = ResponseTranslator.getInstance().toJson(scheduledNotificationContent.notification);
        long scheduleTimeInMillis;
        // Without a precomputed time, the same offset correction and random spread as
        // computeScheduleTime are applied here, regardless of disableTimeCorrection. The result is
        // stored back on the object.
        if (scheduledNotificationContent.actualScheduleTime == null) {
            scheduleTimeInMillis = scheduledNotificationContent.scheduledTimeInMillis;
            long timeOffset = TimeSyncManager.getInstance().getOffset();
            if (timeOffset > TimeUnit.MINUTES.toMillis(60))
                scheduleTimeInMillis = scheduleTimeInMillis - timeOffset;
            if (scheduledNotificationContent.scheduledWindowInMillis != null && scheduledNotificationContent.scheduledWindowInMillis > 0) {
                Random random = new Random();
                int randomWindowInMillis = random.nextInt(scheduledNotificationContent.scheduledWindowInMillis);
                scheduleTimeInMillis += randomWindowInMillis;
            }
            scheduledNotificationContent.actualScheduleTime = scheduleTimeInMillis;
        }
        String notificationId = scheduledNotificationContent.notification.notificationId;
        String notificationURL = scheduledNotificationContent.notification.query;
        long nowInMillis = System.currentTimeMillis();
        long expiryTimeInMillis = scheduledNotificationContent.expiryTimeInMillis;
        // From here the stored actualScheduleTime is the only time used, whichever path set it.
        scheduleTimeInMillis = scheduledNotificationContent.actualScheduleTime;
        // A job is scheduled only while now is before expiry. An expiry of 0 means no expiry and
        // always schedules.
        if (expiryTimeInMillis == 0 || nowInMillis < expiryTimeInMillis) {
            if (!TextUtils.isEmpty(content)) {
                // A time already in the past returns without scheduling. Example: a target 90500
                // ms after now gives a delay of 90500.
                long initialDelay = (scheduleTimeInMillis - nowInMillis);
                if (initialDelay < 0) return;

                Bundle extras = new Bundle();

                extras.putString(SCHEDULED_NOTIFICATION, content);
                extras.putString("notificationId", notificationId);
                // The expiry time and URL extras are added only when an expiry is set.
                if (expiryTimeInMillis > 0) {
                    extras.putLong("expiryTime", expiryTimeInMillis);
                    extras.putString("url", notificationURL);
                }

                // The job is created under notificationId, the same id that syncSchedule passes to
                // cancelJob.
                FirebaseDispatcherHelper scheduleJob = FirebaseDispatcherHelper.create(MyntraApplication.getInstance().getApplicationContext(), ScheduleNotificationJobService.class, notificationId);

                scheduleJob.setRetryPolicy(BackoffPolicy.EXPONENTIAL);
                scheduleJob.setBundle(extras);
                scheduleJob.setReplaceCurrent(false);
                // The delay is passed in whole seconds, so 90500 ms becomes a window start of 90.
                scheduleJob.setWindowStartTime((int) (initialDelay / 1000));
                scheduleJob.schedule();
            }
        }


    }

    /**
     * A scheduled notification that has been shown leaves the saved schedule, so a reboot does
     * not show it again.
     */
    public static void markNotificationFired(String notificationId) {
        NotificationSchedule schedule = loadSchedule();
        // When no entry matches and the list holds no null, remove is given null and returns
        // false, so the preferences are not rewritten.
        if (schedule != null && schedule.scheduledNotificationList != null
                && schedule.scheduledNotificationList.remove(schedule.findScheduledNotification(notificationId))) {
            saveSchedule(schedule);
        }
    }

    /**
     * Overwrites the whole stored schedule with the JSON of the given object.
     */
    public static void saveSchedule(NotificationSchedule schedule) {
        SharedPreferences prefs = MyntraSDKApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        String scheduledContent = ResponseTranslator.getInstance().toJson(schedule);
        editor.putString(SCHEDULE, scheduledContent);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a loadSchedule right after this sees the new schedule.
        editor.apply();
    }
}
