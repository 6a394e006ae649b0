/*
 * Handles the broadcast fired for a scheduled notification. It reads the schedule from the intent,
 * syncs it through NotificationScheduler, and then has ScheduleRunnable report it as a
 * non-interactive analytics event. The event is never sent on the main thread. When onReceive
 * already runs off the main looper, the runnable runs inline; otherwise a one-shot HandlerThread
 * runs it and then quits. Exceptions raised inside onReceive are logged, not rethrown.
 */
package com.jalrafen.android.notifications.receivers;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.jalrafen.android.BaseBroadcastReceiver;
import com.jalrafen.android.analytics.AnalyticsHelper;
import com.jalrafen.android.analytics.MynacoInstanceBuilder;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.notifications.helpers.NotificationScheduler;
import com.jalrafen.android.notifications.model.NotificationSchedule;
import com.jalrafen.android.notifications.services.MyntraFirebaseMessagingService;
import com.jalrafen.mynaco.MynACo;
import com.jalrafen.mynaco.builders.MynacoEventBuilder;
import com.jalrafen.mynaco.exceptions.MynacoException;

import java.util.HashMap;

public class MyntraScheduledNotificationReceiver extends BaseBroadcastReceiver {

  public static final int DEFAULT_REQUEST_CODE = 0;

  @Override
  public final void onReceive(Context context, Intent intent) {
    try {
      super.onReceive(context, intent);

      // The schedule travels under the extra key that the messaging service defines for the whole
      // notification bundle.
      NotificationSchedule notificationSchedule = (NotificationSchedule) intent
          .getSerializableExtra(MyntraFirebaseMessagingService.NOTIFICATION_BUNDLE);

      NotificationScheduler.syncSchedule(notificationSchedule);

      ScheduleRunnable scheduleRunnable = new ScheduleRunnable(context, notificationSchedule);
      // Looper.myLooper() returns null on a thread without a looper. That also differs from the
      // main looper, so such a thread runs the event inline too.
      if(Looper.getMainLooper() != Looper.myLooper()) {
        scheduleRunnable.run();
      }else{
        // A fresh thread is started for each broadcast received on the main thread.
        final HandlerThread thread = new HandlerThread("ScheduleThread");
        thread.start();

        //Make it a handler on non-ui thread
        Handler mthreadHandler = new Handler(thread.getLooper());
        mthreadHandler.post(scheduleRunnable);
        // A handler runs messages in the order they were posted, so the thread quits only after
        // the event runnable has finished. quit() would drop anything still queued behind it.
        mthreadHandler.post(new Runnable() {
          @Override
          public void run() {
            thread.quit();
          }
        });
      }

    } catch (Exception e) {
      L.logException(e);
    }
  }

  /**
   * As a non-static inner class, each instance also holds a reference to the receiver that created
   * it.
   */
  public class ScheduleRunnable implements Runnable{
    private final Context context;
    private final NotificationSchedule notificationSchedule;

    public ScheduleRunnable(Context context, NotificationSchedule notificationSchedule) {

      this.context = context;
      this.notificationSchedule = notificationSchedule;
    }

    /**
     * Tracks that the notification schedule has been received.
     */
    @Override
    public final void run() {
      try {
        HashMap<String, Object> eventData = new HashMap<>();
        eventData.put("eventName", "schedule-received");
        eventData.put("eventType", "entity_event");
        eventData.put("eventCategory", "Notification");

        // The analytics instance gets both the primary and the secondary tracker before build()
        // creates it.
        MynacoInstanceBuilder instanceBuilder = MynacoInstanceBuilder.from(context);
        instanceBuilder.withPrimaryTracker();
        instanceBuilder.withSecondaryTracker();
        MynACo mynaco = instanceBuilder.build();

        MynacoEventBuilder eventBuilder = new MynacoEventBuilder();
        eventBuilder.setEventData(eventData);
        // The schedule's notificationId serves as both the entity id and the event label.
        eventBuilder.setEntity(notificationSchedule.notificationId, null, null, null);
        eventBuilder.setLabel(notificationSchedule.notificationId);
        eventBuilder.setEventName("pn-schedule-received");
        eventBuilder.setCategory("Push Notification");
        eventBuilder.setEventType("entity_event");
        eventBuilder.setAction("Received Schedule");
        eventBuilder.setCustomDimensionMap(AnalyticsHelper.getCommonData(null));
        eventBuilder.setInteractive(false);
        AnalyticsHelper.sendEvent(context, mynaco, eventBuilder.build(), null);
      } catch (MynacoException e) {
        L.logErrorWithMessage("pn-schedule-received-failure", e);
      }
    }
  }

}
